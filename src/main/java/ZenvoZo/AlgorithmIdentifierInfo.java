package ZenvoZo;

/** A PKCS#8 PrivateKeyInfo: version {@code a}, algorithm {@code b}, key OCTET STRING {@code c}, attributes {@code d}. */
class AlgorithmIdentifierInfo extends Asn1Value {
    MsSerial a = new MsSerial();
    AlgorithmSpec b = new AlgorithmSpec();
    Asn1Integer c = new Asn1Integer();
    /**
     * The attributes are optional [0] constructed. They are written only when set present, and
     * read only when that tag comes next.
     */
    Asn1Value d = new Asn1Value(0xA0, true);

    AlgorithmIdentifierInfo() { super(0x30); }

    Asn1Value[] components() { return new Asn1Value[]{a, b, c, d}; }
}
