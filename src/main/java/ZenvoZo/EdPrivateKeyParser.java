package ZenvoZo;

import java.security.KeyPairGenerator;
import java.security.SecureRandom;

/** Reads an EdDSA private key from PKCS#8 DER; the public key is computed when absent. */
class EdPrivateKeyParser extends EdKey {
    /**
     * read runs before super, because the parsed parts must reach EdKey in the first statement.
     */
    EdPrivateKeyParser(byte[] der, String password) { this(read(der), password); }

    private EdPrivateKeyParser(Object[] key, String password) { super((Integer) key[0], (byte[]) key[1], (byte[]) key[2], "", password); }

    private static Object[] read(byte[] der) {
        try {
            Asn1List parts = PrivateKeyReader.parts(der);
            // The curve is the OID that opens the algorithm identifier SEQUENCE.
            int curve = EcCurve.fromOid(ObjectId.text(PrivateKeyReader.parts(parts.get(1).getEncoded()).get(0).l));
            Asn1Value priv = new Asn1Value();
            // The privateKey OCTET STRING wraps a second OCTET STRING that holds the raw key.
            priv.decode(parts.get(2).l);
            // A last field tagged 0x81 ([1]) is the optional public key. Without it, the public
            // key is derived from the private key.
            byte[] pub = parts.size() > 3 && parts.get(parts.size() - 1).k == 0x81 ? CryptoHelper.bitStringBytes(parts.get(parts.size() - 1).l) : publicOf(curve, priv.l);
            return new Object[]{curve, pub, priv.l};
        } catch (Exception ex) {
            throw new CryptoException2(280, "Error decoding key: password was incorrect.");
        }
    }

    /** Derives the public key by letting the JDK's generator take the private key as its random bytes. */
    static byte[] publicOf(int curve, byte[] priv) throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance(EcCurve.NAMES[curve]);
        // The generator draws its seed through nextBytes, so the pair comes from priv. priv must
        // be at least as long as each request.
        g.initialize(curve == 4 ? 448 : 255, new SecureRandom() {
            public void nextBytes(byte[] bytes) { System.arraycopy(priv, 0, bytes, 0, bytes.length); }
        });
        byte[] pub = g.generateKeyPair().getPublic().getEncoded();
        // The encoded SubjectPublicKeyInfo ends with the raw public key, so its last
        // coordinateLength bytes are taken.
        return java.util.Arrays.copyOfRange(pub, pub.length - EcCurve.coordinateLength(curve), pub.length);
    }
}
