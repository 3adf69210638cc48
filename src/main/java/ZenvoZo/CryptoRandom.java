package ZenvoZo;

import java.security.SecureRandom;

/** Random bytes, and the settings of a DES cipher. */
final class CryptoRandom {
    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptoRandom() {
    }

    static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    /** 1 = ECB, otherwise CBC. */
    static void setMode(DesCipher c, int mode) {
        c.mode = mode;
    }

    /** 2 = none, otherwise PKCS#5. */
    static void setPadding(DesCipher c, int padding) {
        c.padding = padding;
    }

    static void setKey(DesCipher c, byte[] key) {
        c.setKey(key);
    }
}
