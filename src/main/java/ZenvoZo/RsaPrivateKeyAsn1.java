package ZenvoZo;

/** A PKCS#1 RSAPrivateKey: version {@code a}, n, e, d, p, q, dP, dQ, qInv ({@code b}..{@code i}), other primes {@code j}. */
class RsaPrivateKeyAsn1 extends Asn1Value {
    MsSerial a = new MsSerial();
    Asn1Value b = new Asn1Value(2), c = new Asn1Value(2), d = new Asn1Value(2), e = new Asn1Value(2), f = new Asn1Value(2),
        g = new Asn1Value(2), h = new Asn1Value(2), i = new Asn1Value(2), j = new Asn1Value(0x30, true);

    RsaPrivateKeyAsn1() { super(0x30); }

    /**
     * Parts are read in PKCS#1 order, so reordering them misreads every value.
     */
    Asn1Value[] components() { return new Asn1Value[]{a, b, c, d, e, f, g, h, i, j}; }
}
