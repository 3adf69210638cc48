package ZenvoZo;

/** A SEQUENCE OF extensions. */
class ExtensionList extends Asn1List {
    Asn1Value f() { return new Extension(); }
}
