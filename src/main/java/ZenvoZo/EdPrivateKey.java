package ZenvoZo;

import java.security.PrivateKey;

/** A raw EdDSA private key. */
class EdPrivateKey implements PrivateKey {
    private final byte[] key;
    private final EdCurve curve;

    /**
     * The array is kept as given, not copied.
     */
    EdPrivateKey(byte[] key, EdCurve curve) { this.key = key; this.curve = curve; }

    byte[] getKey() { return key; }
    EdCurve getCurve() { return curve; }

    public String getAlgorithm() { return curve.name(); }
    /**
     * getEncoded prepends a fixed PKCS#8 header to the raw key.
     */
    public String getFormat() { return "PKCS#8"; }
    public byte[] getEncoded() { return curve.encode(key, true); }
}
