package ZenvoZo;

import java.security.PublicKey;

/** A raw EdDSA public key. */
class EdPublicKey implements PublicKey {
    private final byte[] key;
    private final EdCurve curve;

    /**
     * The array is kept as given, not copied.
     */
    EdPublicKey(byte[] key, EdCurve curve) { this.key = key; this.curve = curve; }

    EdCurve getCurve() { return curve; }
    byte[] getKey() { return key; }

    public String getAlgorithm() { return curve.name(); }
    public String getFormat() { return "X.509"; }
    /**
     * SubjectPublicKeyInfo: a fixed header followed by the raw key.
     */
    public byte[] getEncoded() { return curve.encode(key, false); }
}
