package ZenvoZo;

/** The [0] attributes of a certification request. */
class AttributeList extends Asn1List {
    AttributeList() { super(0xA0); }

    /**
     * Each attribute is read as a DataHandler.
     */
    Asn1Value newElement() { return new DataHandler(); }
}
