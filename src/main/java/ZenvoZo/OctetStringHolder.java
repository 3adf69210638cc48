package ZenvoZo;

/** An OCTET STRING holding encoded content. */
class OctetStringHolder extends Asn1Integer {
}
