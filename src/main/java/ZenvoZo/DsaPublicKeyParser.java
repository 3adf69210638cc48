package ZenvoZo;

import java.math.BigInteger;

/** Reads a DSA public key from SPKI DER. */
class DsaPublicKeyParser extends DsaKey {
    DsaPublicKeyParser(byte[] der, String password) {
        try {
            Asn1List parts = PrivateKeyReader.parts(der);
            // Four parts whose first has k equal to 2 are read as p, q, g, y in that order.
            // Anything else is decoded as SubjectPublicKeyInfo.
            if (parts.size() == 4 && parts.get(0).k == 2) {
                p = new BigInteger(1, parts.get(0).l); q = new BigInteger(1, parts.get(1).l); g = new BigInteger(1, parts.get(2).l); y = new BigInteger(1, parts.get(3).l);
                setPassword(password);
                return;
            }
            PublicKeyInfo info = new PublicKeyInfo();
            info.decode(der);
            DsaParameters params = new DsaParameters();
            // p, q and g come from re-decoding the algorithm parameters.
            params.decode(info.a.b.getEncoded());
            p = new BigInteger(1, params.a.l); q = new BigInteger(1, params.b.l); g = new BigInteger(1, params.c.l);
            y = new BigInteger(1, info.c.l);
        } catch (RuntimeException ex) {
            throw new CryptoException2(280, "Error decoding key: " + CryptoException2.messageOf(ex));
        }
        // The early return sets the password itself, so both paths end with it set.
        setPassword(password);
    }
}
