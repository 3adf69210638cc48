package ZenvoZo;

/** An AttributeTypeAndValue of a distinguished name. */
class NameAttribute extends Asn1Value {
    ObjectId a = new ObjectId();
    Asn1Value b = new Asn1Value();

    NameAttribute() { super(0x30); }

    /**
     * The encoding order is the attribute type OID, then its value.
     */
    Asn1Value[] components() { return new Asn1Value[]{a, b}; }
}
