package ZenvoZo;

/** An X.509 certificate: to-be-signed part {@code a}, signature algorithm {@code b}, signature BIT STRING {@code c}. */
class X509Cert extends Asn1Value {
    TbsCertificate a = new TbsCertificate();
    AlgorithmSpec b = new AlgorithmSpec();
    /**
     * Universal tag 3 is BIT STRING.
     */
    Asn1Value c = new Asn1Value(3);

    X509Cert() { super(0x30); }

    /**
     * Encoding order: a, b, c.
     */
    Asn1Value[] components() { return new Asn1Value[]{a, b, c}; }
}
