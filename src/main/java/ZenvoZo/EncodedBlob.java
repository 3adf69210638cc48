package ZenvoZo;

/** An OCTET STRING holding an encoded certificate. */
class EncodedBlob extends Asn1Integer {
}
