package ZenvoZo;

/** An RFC 8410 CurvePrivateKey: the private key {@code b} of the curve {@code a} (public key {@code c}). */
class EcParametersAsn1 extends Asn1Value {
    String a;
    byte[] b, c;

    /**
     * Tag 4 is an OCTET STRING, and its contents are the private key b alone.
     */
    EcParametersAsn1() { super(4); }

    byte[] content() { return b; }
}
