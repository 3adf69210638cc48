package ZenvoZo;

/** An explicitly tagged value: the tag {@code [n]} around the value {@code a}. */
class ExplicitValue extends Asn1Value {
    Asn1Value a;

    ExplicitValue(int tag, Asn1Value inner) { super(tag); a = inner; }
    /**
     * optional lets the whole tagged value be absent.
     */
    ExplicitValue(int tag, Asn1Value inner, boolean optional) { super(tag, optional); a = inner; }

    /**
     * The single component is the inner value, encoded whole inside the outer tag.
     */
    Asn1Value[] components() { return new Asn1Value[]{a}; }
}
