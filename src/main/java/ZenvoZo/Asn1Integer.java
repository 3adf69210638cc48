package ZenvoZo;

/** An OCTET STRING (local key ids, wrapped contents, extension values). */
class Asn1Integer extends Asn1Value {
    Asn1Integer() { super(4); }
    Asn1Integer(byte[] value) { super(4); l = value; }
}
