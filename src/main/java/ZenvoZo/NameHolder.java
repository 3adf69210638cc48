package ZenvoZo;

/** The Name choice of a certificate or request, holding its distinguished name {@code b}. */
class NameHolder extends Asn1Value {
    DistinguishedName b = new DistinguishedName();

    NameHolder() { super(0x30); }

    byte[] d() { return b.d(); }
    int b(byte[] der, int off) { return b.b(der, off); }
}
