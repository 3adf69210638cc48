package ZenvoZo;

/** A PKCS#9 Attribute: its type {@code a} and a SET of values {@code b}. */
class DataHandler extends Asn1Value {
    ObjectId a = new ObjectId();
    /**
     * Tag 0x31 makes the values a SET.
     */
    Asn1List b = new Asn1List(0x31);

    DataHandler() { super(0x30); }

    Asn1Value[] components() { return new Asn1Value[]{a, b}; }
}
