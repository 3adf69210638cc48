package ZenvoZo;

import java.math.BigInteger;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

/** An EC public key on a named curve. */
class EcPublicKeyImpl implements ECPublicKey {
    private final ECPoint point;
    private final ECParameterSpec spec;
    private final String curveOid;

    EcPublicKeyImpl(BigInteger x, BigInteger y, ECParameterSpec spec, String curveOid) { point = new ECPoint(x, y); this.spec = spec; this.curveOid = curveOid; }

    public ECPoint getW() { return point; }
    public ECParameterSpec getParams() { return spec; }
    public String getAlgorithm() { return "EC"; }
    /**
     * Matches getEncoded, which builds a SubjectPublicKeyInfo.
     */
    public String getFormat() { return "X.509"; }

    public byte[] getEncoded() {
        PublicKeyInfo info = new PublicKeyInfo();
        // id-ecPublicKey. The named-curve OID goes in the algorithm parameters.
        info.a.a.a = "1.2.840.10045.2.1";
        ObjectId curve = new ObjectId();
        curve.a = curveOid;
        info.a.b = curve;
        // The curve index is taken from the OID, for the point encoding.
        int c = EcCurve.fromOid(curveOid);
        // toByteArray is signed and minimal, so a 32-byte coordinate can come as 33 bytes with a
        // leading zero, or as fewer bytes.
        byte[] p = EcKey.encodePoint(point.getAffineX().toByteArray(), point.getAffineY().toByteArray(), c);
        // Leading byte 0: the BIT STRING has no unused bits.
        info.b.l = new byte[p.length + 1];
        System.arraycopy(p, 0, info.b.l, 1, p.length);
        return info.getEncoded();
    }
}
