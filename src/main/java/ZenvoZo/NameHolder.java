package ZenvoZo;

/** The Name choice of a certificate or request, holding its distinguished name {@code b}. */
class NameHolder extends Asn1Value {
    DistinguishedName b = new DistinguishedName();

    NameHolder() { super(0x30); }

    public void writeTo(BerNode out) { b.writeTo(out); }

    int decode(byte[] data, int off) {
        int next = b.decode(data, off);
        decoded = b.decoded;
        return next;
    }
}
