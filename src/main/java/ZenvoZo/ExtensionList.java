package ZenvoZo;

/** A SEQUENCE OF extensions. */
class ExtensionList extends Asn1List {
    /**
     * Each element of the list decodes as an Extension.
     */
    Asn1Value newElement() { return new Extension(); }
}
