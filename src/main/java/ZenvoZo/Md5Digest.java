/*
 * Returns the MD5 digest through the JDK's MessageDigest and reports an absent algorithm as
 * CryptoException with code 0.
 */
package ZenvoZo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5. */
class Md5Digest {
    byte[] digest(byte[] data) throws CryptoException {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e, 0, "MD5: " + e.getMessage());
        }
    }
}
