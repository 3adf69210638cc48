package ZenvoZo;

import javax.crypto.Cipher;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** RC2-CBC encryption with PKCS#7 padding. */
class Rc2Cipher {
    static byte[] encrypt(byte[] data, byte[] key, byte[] iv, int effectiveBits) throws Exception {
        // JCE's PKCS5Padding pads 8-byte RC2 blocks as PKCS#7. effectiveBits is set independently
        // of the key length.
        Cipher cipher = Cipher.getInstance("RC2/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "RC2"), new RC2ParameterSpec(effectiveBits, iv));
        return cipher.doFinal(data);
    }
}
