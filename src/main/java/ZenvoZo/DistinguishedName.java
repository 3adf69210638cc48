package ZenvoZo;

/** A distinguished name: a SEQUENCE of RDNs. */
class DistinguishedName extends Asn1List {
    /**
     * Each element is decoded as an Rdn.
     */
    Asn1Value newElement() { return new Rdn(); }
}
