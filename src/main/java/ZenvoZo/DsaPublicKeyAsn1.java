package ZenvoZo;

/** A DSA public key: the INTEGER y. */
class DsaPublicKeyAsn1 extends Asn1Value {
    DsaPublicKeyAsn1() { super(2); }
}
