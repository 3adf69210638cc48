package ZenvoZo;

import java.math.BigInteger;
import java.security.spec.ECPoint;

/** Reads an EC private key from RFC 5915 or PKCS#8 DER; the public point is computed when absent. */
class EcPrivateKeyParser extends EcKey {
    EcPrivateKeyParser(byte[] der, String password) {
        try {
            Asn1Value params = PrivateKeyReader.params(der);
            // A missing algorithm parameter leaves the curve to the [0] field of the key.
            String curveOid = params == null ? null : ObjectId.text(params.l);
            Asn1List key = PrivateKeyReader.parts(PrivateKeyReader.inner(der));
            byte[] point = null;
            // After the version and the private key come the optional [0] curve OID and [1] public
            // point. A [0] overrides the PKCS#8 parameter.
            for (int i = 2; i < key.size(); i++) {
                Asn1Value inner = new Asn1Value();
                inner.decode(key.get(i).l);
                if (key.get(i).k == 0xA0) curveOid = ObjectId.text(inner.l);
                if (key.get(i).k == 0xA1) point = CryptoHelper.bitStringBytes(inner.l);
            }
            curve = EcCurve.fromOid(curveOid);
            // Read as unsigned, so a leading high bit cannot make s negative.
            s = new BigInteger(1, key.get(1).l);
            // Without a [1] point, the public point is computed as s times the generator of the
            // curve.
            ECPoint w = point != null ? EcKey.decodePoint(point, curveOid) : EcKey.mul(EcKey.parameterSpec(curve), s);
            x = w.getAffineX();
            y = w.getAffineY();
        } catch (RuntimeException ex) {
            throw new CryptoException2(280, "Error decoding key: password was incorrect.");
        }
        // Set only after the key decoded.
        setPassword(password);
    }
}
