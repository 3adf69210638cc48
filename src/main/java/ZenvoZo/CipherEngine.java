package ZenvoZo;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** A block cipher ("AES" or "DESede") with its mode (1 CBC, 4 CFB) and padding (0 none, 1 as needed, 2 PKCS#5). */
class CipherEngine {
    String algorithm;
    int mode = 1;
    int padding;

    CipherEngine(String algorithm) { this.algorithm = algorithm; }

    /** The encryptor for the key and IV. */
    CipherStream encryptor(byte[] key, byte[] iv) { return stream(Cipher.ENCRYPT_MODE, key, iv); }

    /** The decryptor for the key and IV. */
    CipherStream decryptor(byte[] key, byte[] iv) { return stream(Cipher.DECRYPT_MODE, key, iv); }

    private CipherStream stream(int op, byte[] key, byte[] iv) {
      try {
        // The JCE never pads here; CipherStream does it. Any mode value other than 4 gives CBC.
        Cipher cipher = Cipher.getInstance(algorithm + (mode == 4 ? "/CFB/NoPadding" : "/CBC/NoPadding"));
        int block = cipher.getBlockSize();
        byte[] vector = new byte[block];
        // The IV is cut or zero-filled to the block size, and a null IV gives all zeros. For AES
        // (block 16), an 8-byte IV gets 8 zero bytes appended.
        if (iv != null) System.arraycopy(iv, 0, vector, 0, Math.min(block, iv.length));
        cipher.init(op, new SecretKeySpec(key, algorithm), new IvParameterSpec(vector));
        // Padding applies only to CBC, so CFB always gets 0.
        return new CipherStream(cipher, mode == 4 ? 0 : padding, op == Cipher.ENCRYPT_MODE);
      } catch (java.security.GeneralSecurityException e) {
        throw new CryptoException2(e, 271, "Cipher error: " + CryptoException2.messageOf(e));
      }
    }
}
