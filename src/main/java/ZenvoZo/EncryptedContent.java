package ZenvoZo;

/** A CMS EncryptedContentInfo: type {@code a}, algorithm {@code b}, [0] encrypted content {@code c}. */
class EncryptedContent extends Asn1Value {
    ObjectId a = new ObjectId();
    AlgorithmSpec b = new AlgorithmSpec();
    /**
     * Tag 0x80 is the primitive implicit [0] that holds the ciphertext.
     */
    Asn1Value c = new Asn1Value(0x80);

    EncryptedContent() { super(0x30); }

    /**
     * Components in SEQUENCE order. Reordering them changes the encoding.
     */
    Asn1Value[] components() { return new Asn1Value[]{a, b, c}; }
}
