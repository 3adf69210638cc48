package ZenvoZo;

/** The validity of a certificate: not before {@code a}, not after {@code b}. */
class Validity extends Asn1Value {
    AsnTime a = new AsnTime(), b = new AsnTime();

    /**
     * 0x30 is the universal SEQUENCE tag.
     */
    Validity() { super(0x30); }

    /**
     * Encoding order: a, then b.
     */
    Asn1Value[] components() { return new Asn1Value[]{a, b}; }
}
