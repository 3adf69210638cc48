package ZenvoZo;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** RC4 encryption. */
class RC4Cipher {
    static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        // ARCFOUR is the JCE name for RC4; the output length equals the input length.
        Cipher cipher = Cipher.getInstance("ARCFOUR");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
        return cipher.doFinal(data);
    }
}
