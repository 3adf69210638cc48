package ZenvoZo;

/** An RSAPublicKey: modulus {@code a}, exponent {@code b}. */
class RsaPublicKeyAsn1 extends Asn1Value {
    Asn1Value a = new Asn1Value(2), b = new Asn1Value(2);

    RsaPublicKeyAsn1() { super(0x30); }

    /**
     * PKCS#1 order: the modulus precedes the exponent.
     */
    Asn1Value[] components() { return new Asn1Value[]{a, b}; }
}
