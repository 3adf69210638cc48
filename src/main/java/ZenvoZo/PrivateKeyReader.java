package ZenvoZo;

/** Unwraps PKCS#8 private keys and SPKI public keys. */
class PrivateKeyReader {
    /** The parts of the DER SEQUENCE. */
    static Asn1List parts(byte[] der) {
        // The decoded parts of the top-level SEQUENCE, in order.
        Asn1List list = new Asn1List();
        list.decode(der);
        return list;
    }

    /** The algorithm-specific key inside a PKCS#8 PrivateKeyInfo, or the DER itself. */
    static byte[] inner(byte[] der) {
        Asn1List p = parts(der);
        // A PrivateKeyInfo holds a version, an algorithm SEQUENCE, then the key OCTET STRING. Any
        // other shape, such as a bare PKCS#1 key, is returned unchanged.
        return p.size() >= 3 && p.get(1).k == 0x30 && p.get(2).k == 4 ? p.get(2).l : der;
    }

    /** The algorithm parameters of a PKCS#8 key or SPKI, or null. */
    static Asn1Value params(byte[] der) {
        Asn1List p = parts(der);
        // PKCS#8 puts the algorithm second, after the version; SPKI puts it first.
        Asn1Value alg = p.size() >= 2 && p.get(1).k == 0x30 ? p.get(1) : p.size() >= 1 && p.get(0).k == 0x30 ? p.get(0) : null;
        if (alg == null) return null;
        Asn1List algorithmParts = parts(alg.getEncoded());
        // An AlgorithmIdentifier is an OID optionally followed by parameters; with no parameters
        // the result is null.
        return algorithmParts.size() > 1 ? algorithmParts.get(1) : null;
    }

    /** The algorithm of a PKCS#1 RSA, traditional DSA or RFC 5915 EC key, told by its shape; "" when unknown. */
    static String legacyOid(byte[] der) {
        try {
            Asn1List p = parts(der);
            int ints = 0;
            for (int i = 0; i < p.size(); i++) if (p.get(i).k == 2) ints++;
            // An RFC 5915 key starts with its version followed by the private key octets.
            if (p.size() >= 2 && p.get(0).k == 2 && p.get(1).k == 4) return "1.2.840.10045.2.1";
            return ints == p.size() && (ints == 2 || ints >= 9) ? "1.2.840.113549.1.1.1" : ints == p.size() && (ints == 6 || ints == 4) ? "1.2.840.10040.4.1" : "";
        } catch (RuntimeException e) {
            // Any decode failure means the shape is unknown, not an error.
            return "";
        }
    }
}
