package ZenvoZo;

/** A relative distinguished name: a SET of name attributes. */
class Rdn extends Asn1List {
    Rdn() { super(0x31); }

    /**
     * Each element of the SET decodes as a NameAttribute.
     */
    Asn1Value newElement() { return new NameAttribute(); }
}
