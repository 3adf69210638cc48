/*
 * Computes HMAC-MD5 over data with the key given at construction. Each digest call builds a fresh
 * JCA Mac, so instances share no Mac state between calls.
 */
package ZenvoZo;

import java.security.GeneralSecurityException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** HMAC-MD5 with a given key. */
public class HmacMd5Hasher {
    private final byte[] key;

    public HmacMd5Hasher(byte[] key) {
        this.key = key;
    }

    public byte[] digest(byte[] data) throws CryptoException {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key, "HmacMD5"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            // An absent algorithm or a key the provider refuses ends here, as a CryptoException
            // with code 0 and the provider's message.
            throw new CryptoException(e, 0, "HMAC-MD5: " + e.getMessage());
        }
    }
}
