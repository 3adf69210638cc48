package ZenvoZo;

import java.util.Vector;

/** A SEQUENCE OF or SET OF values; reading makes each element with {@link #newElement()}. */
class Asn1List extends Asn1Value {
    Vector<BerElement> a = new Vector<>();
    private boolean reading;

    Asn1List() { super(0x30); }
    Asn1List(int tag) { super(tag); }

    void add(BerElement item) { a.add(item); }
    Asn1Value get(int index) { return (Asn1Value) a.get(index); }
    int size() { return a.size(); }

    Asn1Value[] components() { return reading ? null : new Asn1Value[0]; }

    /**
     * While reading there are no parts, so the whole contents are read as one primitive value and
     * readContent splits them. When writing, the parts are the elements of a.
     */
    BerElement[] parts() { return reading ? null : a.toArray(new BerElement[0]); }

    /** A new element for reading. */
    Asn1Value newElement() { return new Asn1Value(); }

    int decode(byte[] data, int off) {
        reading = true;
        try {
            return super.decode(data, off);
        } finally {
            // Cleared even when reading fails, so a later write still lists the elements.
            reading = false;
        }
    }

    void readContent(byte[] content) {
        // Reading replaces any earlier elements instead of adding to them.
        a.clear();
        for (int pos = 0; pos < content.length; ) {
            Asn1Value item = newElement();
            pos = item.decodeAt(content, pos);
            a.add(item);
        }
    }
}
