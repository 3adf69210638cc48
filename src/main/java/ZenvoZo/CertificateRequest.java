package ZenvoZo;

/** A PKCS#10 certification request: info {@code a}, signature algorithm {@code b}, signature BIT STRING {@code c}. */
class CertificateRequest extends Asn1Value {
    CertRequestInfo a = new CertRequestInfo();
    AlgorithmSpec b = new AlgorithmSpec();
    Asn1Value c = new Asn1Value(3);

    CertificateRequest() { super(0x30); }

    /**
     * The DER order of the parts: info, algorithm, then signature.
     */
    Asn1Value[] components() { return new Asn1Value[]{a, b, c}; }
}
