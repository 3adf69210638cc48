package ZenvoZo;

/** Unwraps PKCS#8 private keys and SPKI public keys. */
class PrivateKeyReader {
    /** The parts of the DER SEQUENCE. */
    static Asn1List parts(byte[] der) {
        Asn1List list = new Asn1List();
        list.a(der);
        return list;
    }

    /** The algorithm-specific key inside a PKCS#8 PrivateKeyInfo, or the DER itself. */
    static byte[] inner(byte[] der) {
        Asn1List p = parts(der);
        return p.h() >= 3 && p.b(1).k == 0x30 && p.b(2).k == 4 ? p.b(2).l : der;
    }

    /** The algorithm parameters of a PKCS#8 key or SPKI, or null. */
    static Asn1Value params(byte[] der) {
        Asn1List p = parts(der);
        Asn1Value alg = p.h() >= 2 && p.b(1).k == 0x30 ? p.b(1) : p.h() >= 1 && p.b(0).k == 0x30 ? p.b(0) : null;
        if (alg == null) return null;
        Asn1List a = parts(alg.d());
        return a.h() > 1 ? a.b(1) : null;
    }

    /** The algorithm of a PKCS#1 RSA, traditional DSA or RFC 5915 EC key, told by its shape; "" when unknown. */
    static String legacyOid(byte[] der) {
        try {
            Asn1List p = parts(der);
            int ints = 0;
            for (int i = 0; i < p.h(); i++) if (p.b(i).k == 2) ints++;
            if (p.h() >= 2 && p.b(0).k == 2 && p.b(1).k == 4) return "1.2.840.10045.2.1";
            return ints == p.h() && (ints == 2 || ints >= 9) ? "1.2.840.113549.1.1.1" : ints == p.h() && (ints == 6 || ints == 4) ? "1.2.840.10040.4.1" : "";
        } catch (RuntimeException e) {
            return "";
        }
    }
}
