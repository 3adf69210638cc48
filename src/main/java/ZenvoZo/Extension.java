package ZenvoZo;

/** An X.509 extension: OID {@code a}, critical BOOLEAN {@code b}, value OCTET STRING {@code c}. */
class Extension extends Asn1Value {
    ObjectId a = new ObjectId();
    /**
     * Tag 1 (BOOLEAN), optional, so a non-critical extension can leave it out.
     */
    Asn1Value b = new Asn1Value(1, true);
    Asn1Integer c = new Asn1Integer();

    Extension() { super(0x30); }

    Asn1Value[] components() { return new Asn1Value[]{a, b, c}; }
}
