package ZenvoZo;

/** The EC and EdDSA curves by number: 0 P-256, 1 P-384, 2 P-521, 3 Ed25519, 4 Ed448. */
class EcCurve extends KeyGenerator {
    /**
     * Index i of OIDS, NAMES and coordinateLength describes the same curve; keep the orders in
     * step.
     */
    static final String[] OIDS = {"1.2.840.10045.3.1.7", "1.3.132.0.34", "1.3.132.0.35", "1.3.6.1.4.1.11591.15.1", "1.3.6.1.4.1.11591.15.2"};
    static final String[] NAMES = {"secp256r1", "secp384r1", "secp521r1", "Ed25519", "Ed448"};
    int curve;

    EcCurve() { super("ECDSA"); }

    void setCurve(int id) { curve = id; }

    /** Bytes of a coordinate (or of an EdDSA key). */
    static int coordinateLength(int id) { return new int[]{32, 48, 66, 32, 57}[id]; }

    static String oid(int id) { return OIDS[id]; }

    static int fromOid(String oid) {
        for (int i = 0; i < OIDS.length; i++) if (OIDS[i].equals(oid)) return i;
        // The two other OIDs also map to Ed25519 (3) and Ed448 (4); anything unknown gives -1.
        return oid.equals("1.3.101.112") ? 3 : oid.equals("1.3.101.113") ? 4 : -1;
    }

    static boolean isEdDsa(EcKeyData key) { return key.curve == 3 || key.curve == 4; }
}
