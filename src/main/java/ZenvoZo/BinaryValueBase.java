package ZenvoZo;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** An HMAC. */
class BinaryValueBase {
    private final Mac mac;
    private final String name;
    private byte[] key = new byte[0];

    BinaryValueBase(String name) throws Exception { this.name = name; mac = Mac.getInstance(name); }

    /**
     * Nothing is reset until a key has been set.
     */
    void reset() { if (key.length > 0) mac.reset(); }
    void setKey(byte[] k) {
        key = k;
        // Any init failure, such as a key the algorithm rejects, becomes CryptoException2.
        try { mac.init(new SecretKeySpec(k, name)); } catch (Exception e) { throw new CryptoException2(271, CryptoException2.messageOf(e)); }
    }
    void update(byte[] data, int off, int len) { mac.update(data, off, len); }
    /**
     * doFinal leaves the Mac reset with the same key, ready for the next message.
     */
    byte[] doFinal(byte[] data) { return mac.doFinal(data); }
    byte[] doFinal() { return mac.doFinal(); }
}
