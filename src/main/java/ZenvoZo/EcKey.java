package ZenvoZo;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

/** An EC key: the public point x, y, the private value s and the curve. */
class EcKey extends KeyModel {
    BigInteger x, y, s;
    int curve;

    EcKey() { algorithm = 3; }

    /** The curve number of the parameters, or -1. */
    static int curveOf(ECParameterSpec spec) {
        int bits = spec.getCurve().getField().getFieldSize();
        // Only the field size is compared, so any 256-bit curve maps to 0.
        return bits == 256 ? 0 : bits == 384 ? 1 : bits == 521 ? 2 : -1;
    }

    static ECParameterSpec parameterSpec(int curve) {
        try {
            AlgorithmParameters params = AlgorithmParameters.getInstance("EC");
            // Builds the parameters from the curve name. Any failure, including an index outside
            // 0-2, becomes error 283.
            params.init(new ECGenParameterSpec(EcCurve.NAMES[curve]));
            return params.getParameterSpec(ECParameterSpec.class);
        } catch (Exception e) {
            throw new CryptoException2(283, "Unsupported curve.");
        }
    }

    /** The uncompressed point 04 || X || Y. */
    static byte[] encodePoint(byte[] x, byte[] y, int curve) {
        int len = EcCurve.coordinateLength(curve);
        // E.g. P-256: 1 + 2 * 32 = 65 bytes.
        byte[] point = new byte[1 + 2 * len];
        point[0] = 4;
        System.arraycopy(EcKeyData.toLength(x, len), 0, point, 1, len);
        System.arraycopy(EcKeyData.toLength(y, len), 0, point, 1 + len, len);
        return point;
    }

    static ECPoint decodePoint(byte[] point, String curveOid) {
        // Only the uncompressed form with an odd length is accepted: 65 bytes gives 32 per
        // coordinate.
        int len = (point.length - 1) / 2;
        if (point.length < 3 || point[0] != 4 || point.length != 1 + 2 * len) throw new CryptoException2(280, "Unsupported EC point encoding.");
        return new ECPoint(new BigInteger(1, java.util.Arrays.copyOfRange(point, 1, 1 + len)), new BigInteger(1, java.util.Arrays.copyOfRange(point, 1 + len, point.length)));
    }

    /** The OID of an SSH curve name such as "nistp256". */
    static String sshCurveOid(String sshName) {
        // List position 0-2 selects the P-256, P-384 or P-521 OID.
        int i = java.util.Arrays.asList("nistp256", "nistp384", "nistp521").indexOf(sshName);
        if (i < 0) throw new CryptoException2(283, "Unsupported curve.");
        return EcCurve.OIDS[i];
    }

    /** k times the generator of the curve, in affine coordinates. */
    static ECPoint mul(ECParameterSpec spec, BigInteger k) {
        BigInteger p = ((java.security.spec.ECFieldFp) spec.getCurve().getField()).getP(), ca = spec.getCurve().getA();
        ECPoint r = ECPoint.POINT_INFINITY, g = spec.getGenerator();
        // Double-and-add from the most significant bit. k = 0 leaves the point at infinity.
        for (int i = k.bitLength() - 1; i >= 0; i--) {
            r = add(r, r, p, ca);
            if (k.testBit(i)) r = add(r, g, p, ca);
        }
        return r;
    }

    private static ECPoint add(ECPoint s, ECPoint t, BigInteger p, BigInteger ca) {
        if (s.equals(ECPoint.POINT_INFINITY)) return t;
        if (t.equals(ECPoint.POINT_INFINITY)) return s;
        BigInteger x1 = s.getAffineX(), y1 = s.getAffineY(), x2 = t.getAffineX(), y2 = t.getAffineY(), m;
        if (x1.equals(x2)) {
            // Equal x with different y is P + (-P), and y = 0 doubles to infinity.
            if (!y1.equals(y2) || y1.signum() == 0) return ECPoint.POINT_INFINITY;
            // Tangent slope for doubling: (3x^2 + a) / 2y mod p.
            m = x1.pow(2).multiply(BigInteger.valueOf(3)).add(ca).multiply(y1.shiftLeft(1).modInverse(p)).mod(p);
        } else m = y2.subtract(y1).multiply(x2.subtract(x1).modInverse(p)).mod(p);
        // x3 = m^2 - x1 - x2 and y3 = m(x1 - x3) - y1, all mod p.
        BigInteger x3 = m.pow(2).subtract(x1).subtract(x2).mod(p);
        return new ECPoint(x3, m.multiply(x1.subtract(x3)).subtract(y1).mod(p));
    }
}
