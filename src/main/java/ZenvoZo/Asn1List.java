package ZenvoZo;

import java.util.Vector;

/** A SEQUENCE OF or SET OF values. */
class Asn1List extends Asn1Value {
    Vector<Asn1Value> items = new Vector<>();

    Asn1List() { super(0x30); }
    Asn1List(int tag) { super(tag); }

    void a(Asn1Value item) { items.add(item); }
    Asn1Value b(int index) { return items.get(index); }
    int h() { return items.size(); }

    Asn1Value[] p() { return items.toArray(new Asn1Value[0]); }

    /** A new element for decoding. */
    Asn1Value f() { return new Asn1Value(); }

    void e(byte[] content) {
        items.clear();
        for (int pos = 0; pos < content.length; ) {
            Asn1Value item = f();
            pos = item.b(content, pos);
            items.add(item);
        }
    }
}
