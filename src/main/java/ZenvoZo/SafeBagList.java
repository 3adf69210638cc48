package ZenvoZo;

/** A SEQUENCE OF SafeBags. */
class SafeBagList extends Asn1List {
}
