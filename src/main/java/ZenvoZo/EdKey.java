package ZenvoZo;

/** An EdDSA key: curve {@code a} (3 Ed25519, 4 Ed448), public {@code b}, private {@code c}. */
class EdKey extends KeyModel {
    int a;
    byte[] b, c;

    EdKey(int curve, byte[] publicKey, byte[] privateKey, String comment, String pass) {
        h = 4; a = curve; b = publicKey; c = privateKey;
        setPassphrase(pass);
    }

    /** The private key. */
    byte[] getPrivateKey() { return c; }
    /** The public key. */
    byte[] getPublicKey() { return b; }

    static String curveOid(int curve) { return curve == 4 ? "1.3.101.113" : "1.3.101.112"; }
}
