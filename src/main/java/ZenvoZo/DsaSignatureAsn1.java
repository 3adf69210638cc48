package ZenvoZo;

import java.math.BigInteger;

/** A DSA or ECDSA signature: r {@code a}, s {@code b}; decoded as unsigned values of one length. */
class DsaSignatureAsn1 extends Asn1Value {
    Asn1Value a = new Asn1Value(2), b = new Asn1Value(2);

    DsaSignatureAsn1() { super(0x30); }

    Asn1Value[] components() { return new Asn1Value[]{a, b}; }

    void readContent(byte[] content) {
        super.readContent(content);
        // Both are read as unsigned. Below, a leading sign byte is not counted in the length.
        byte[] r = new BigInteger(1, a.l).toByteArray(), s = new BigInteger(1, b.l).toByteArray();
        // Both are brought to the longer of r and s, at least 20 bytes. E.g. r of 19 bytes and s
        // of 20 give 20 each; P-256 values give 32.
        int len = Math.max(20, Math.max(r.length - (r[0] == 0 ? 1 : 0), s.length - (s[0] == 0 ? 1 : 0)));
        a.l = EcKeyData.toLength(r, len);
        b.l = EcKeyData.toLength(s, len);
    }
}
