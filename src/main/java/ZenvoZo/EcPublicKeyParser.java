package ZenvoZo;

import java.security.spec.ECPoint;

/** Reads an EC public key from SPKI DER. */
class EcPublicKeyParser extends EcKey {
    EcPublicKeyParser(byte[] der, String password) {
        try {
            PublicKeyInfo info = new PublicKeyInfo();
            info.decode(der);
            // The curve is the named-curve OID in the algorithm parameters.
            String curveOid = ObjectId.text(info.a.b.l);
            curve = EcCurve.fromOid(curveOid);
            ECPoint point = EcKey.decodePoint(info.c.l, curveOid);
            x = point.getAffineX();
            y = point.getAffineY();
        } catch (RuntimeException ex) {
            // Unlike the private-key parser, this keeps the message of the cause.
            throw new CryptoException2(280, "Error decoding key: " + CryptoException2.messageOf(ex));
        }
        // Set only after the key decoded.
        setPassword(password);
    }
}
