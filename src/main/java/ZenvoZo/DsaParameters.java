package ZenvoZo;

/** Dss-Parms: P {@code a}, Q {@code b}, G {@code c}. */
class DsaParameters extends Asn1Value {
    /**
     * Each value is created with 2, the INTEGER tag.
     */
    Asn1Value a = new Asn1Value(2), b = new Asn1Value(2), c = new Asn1Value(2);

    DsaParameters() { super(0x30); }

    Asn1Value[] components() { return new Asn1Value[]{a, b, c}; }
}
