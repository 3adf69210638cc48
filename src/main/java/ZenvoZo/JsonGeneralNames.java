package ZenvoZo;

/** GeneralNames: a SEQUENCE OF GeneralName. */
class JsonGeneralNames extends Asn1List {
    /**
     * Each element read from the sequence is decoded as a GeneralName.
     */
    Asn1Value newElement() { return new GeneralName(); }
}
