package ZenvoZo;

/** An EdDSA key: its curve (3 Ed25519, 4 Ed448), public key and private key. */
class EdKey extends KeyModel {
    int curve;
    byte[] publicKey, privateKey;

    EdKey(int curve, byte[] publicKey, byte[] privateKey, String comment, String pass) {
        // Algorithm 4 marks this model as an EdDSA key.
        algorithm = 4; this.curve = curve; this.publicKey = publicKey; this.privateKey = privateKey;
        setPassword(pass);
    }

    /** The private key. */
    byte[] getPrivateKey() { return privateKey; }
    /** The public key. */
    byte[] getPublicKey() { return publicKey; }

    /**
     * Every curve other than 4 maps to the Ed25519 OID.
     */
    static String curveOid(int curve) { return curve == 4 ? "1.3.101.113" : "1.3.101.112"; }
}
