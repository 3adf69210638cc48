package ZenvoZo;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** 3DES-CBC encryption with PKCS#7 padding. */
class TripleDesCipher {
    static byte[] encrypt(byte[] data, byte[] key, byte[] iv) throws Exception {
        // In the JCA, PKCS5Padding over DESede's 8-byte block pads exactly as PKCS#7.
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
