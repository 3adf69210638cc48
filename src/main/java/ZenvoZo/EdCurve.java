package ZenvoZo;

/** An EdDSA curve: 3 Ed25519, 4 Ed448. */
class EdCurve {
    private final int curve;

    EdCurve(int curve) { this.curve = curve; }

    int getCurve() { return curve; }
    /**
     * Every curve other than 4 is named Ed25519.
     */
    String name() { return curve == 4 ? "Ed448" : "Ed25519"; }

    /** The DER prefix of a PKCS#8 private key (private) or of an SPKI public key. */
    byte[] prefix(boolean isPrivate) {
        // Fixed DER headers that already declare the key length, so encode only appends the raw
        // key. The key must have exactly that length.
        return ByteUtil.hexToBytes(curve == 4 ? (isPrivate ? "3047020100300506032b6571043b0439" : "3043300506032b6571033a00")
            : (isPrivate ? "302e020100300506032b657004220420" : "302a300506032b6570032100"));
    }

    byte[] encode(byte[] raw, boolean isPrivate) {
        byte[] p = prefix(isPrivate), out = java.util.Arrays.copyOf(p, p.length + raw.length);
        System.arraycopy(raw, 0, out, p.length, raw.length);
        return out;
    }
}
