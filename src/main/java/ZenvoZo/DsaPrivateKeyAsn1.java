package ZenvoZo;

/** A DSA private key: the INTEGER x. */
class DsaPrivateKeyAsn1 extends Asn1Value {
    DsaPrivateKeyAsn1() { super(2); }
}
