package ZenvoZo;

import java.security.MessageDigest;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/** Derives a key and IV from a password: OpenSSL's EVP_BytesToKey (MD5), or PBKDF2 when a KDF such as "hmacsha1" is named. */
class PbeParams {
    private String kdf;
    private String password = "";
    private byte[] salt = new byte[0];

    void setKdf(String kdfName) { kdf = kdfName; }
    void setPassword(String pass) { password = pass == null ? "" : pass; }
    void setSalt(byte[] s) { salt = s == null ? new byte[0] : s; }

    /** Fills {@code key} and, when asked, {@code iv}. */
    void deriveKey(int iterations, byte[] key, byte[] iv, boolean deriveIv) throws Exception {
        int ivLen = deriveIv && iv != null ? iv.length : 0;
        byte[] out;
        if (kdf != null) {
            // "hmacsha256" becomes HmacSHA256 and "hmacsha1" becomes HmacSHA1.
            String mac = kdf.toUpperCase().replace("HMAC", "HmacSHA").replace("HmacSHASHA", "HmacSHA");
            // One PBKDF2 output covers the key and then the IV; iteration counts below 1 become 1.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, Math.max(1, iterations), (key.length + ivLen) * 8);
            out = SecretKeyFactory.getInstance("PBKDF2With" + mac).generateSecret(spec).getEncoded();
        } else {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] pass = ByteUtil.toBytes(password), block = new byte[0];
            java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
            // Each MD5 block hashes the previous block, the password and the salt, then is
            // rehashed iterations-1 more times.
            while (all.size() < key.length + ivLen) {
                md5.update(block); md5.update(pass); md5.update(salt);
                block = md5.digest();
                for (int i = 1; i < Math.max(1, iterations); i++) block = md5.digest(block);
                all.writeBytes(block);
            }
            out = all.toByteArray();
        }
        // The key is taken first, and the IV follows it from the same output.
        System.arraycopy(out, 0, key, 0, key.length);
        if (ivLen > 0) System.arraycopy(out, key.length, iv, 0, ivLen);
    }
}
