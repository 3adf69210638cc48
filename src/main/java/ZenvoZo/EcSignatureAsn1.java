package ZenvoZo;

/** An ECDSA signature: r {@code a}, s {@code b}. */
class EcSignatureAsn1 extends DsaSignatureAsn1 {
}
