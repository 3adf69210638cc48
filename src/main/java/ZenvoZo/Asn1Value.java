package ZenvoZo;

import java.io.ByteArrayOutputStream;

/**
 * A DER value of the key and certificate structures: tag {@code k}, content {@code l}, present flag {@code n}.
 * Constructed types list their parts in {@link #p()}; an optional part is skipped on decoding when the next tag differs.
 */
class Asn1Value {
    byte[] l = new byte[0];
    boolean n = true;
    int k;
    boolean o;
    byte[] raw;

    Asn1Value() { this(-1); }
    Asn1Value(int tag) { k = tag; }
    Asn1Value(int tag, boolean optional) { k = tag; o = optional; n = !optional; }

    void a(int tag) { k = tag; }
    void b(boolean present) { n = present; }
    boolean b() { return n; }

    /** The parts of a constructed value, in order; null for a primitive one. */
    Asn1Value[] p() { return null; }

    /** The content octets. */
    byte[] c() {
        Asn1Value[] parts = p();
        if (parts == null) return l;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Asn1Value part : parts) if (part != null && part.n) out.writeBytes(part.d());
        return out.toByteArray();
    }

    /** The DER encoding. */
    byte[] d() {
        if (raw != null) return raw;
        return tlv(k < 0 ? 5 : k, c());
    }

    static byte[] tlv(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int len = content.length;
        if (len < 128) out.write(len);
        else {
            int bytes = len > 0xFFFFFF ? 4 : len > 0xFFFF ? 3 : len > 0xFF ? 2 : 1;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) out.write(len >>> (8 * i));
        }
        out.writeBytes(content);
        return out.toByteArray();
    }

    void a(byte[] der) { b(der, 0); }

    /** Decodes the value at {@code off}, returning the offset after it. */
    int b(byte[] der, int off) {
        int[] h = header(der, off);
        k = der[off] & 0xFF;
        l = java.util.Arrays.copyOfRange(der, h[0], h[0] + h[1]);
        raw = java.util.Arrays.copyOfRange(der, off, h[0] + h[1]);
        n = true;
        e(l);
        return h[0] + h[1];
    }

    /** Fills the parts (or the value) from the content octets. */
    void e(byte[] content) {
        Asn1Value[] parts = p();
        if (parts == null) return;
        int pos = 0;
        for (Asn1Value part : parts) {
            if (part == null) continue;
            if (pos >= content.length) { part.n = false; continue; }
            int tag = content[pos] & 0xFF;
            if (part.o && part.k != tag && part.k != 5 && part.k != -1) { part.n = false; continue; }
            pos = part.b(content, pos);
        }
    }

    /** {content offset, content length} of the element at {@code off}. */
    static int[] header(byte[] der, int off) {
        if (off + 2 > der.length) throw new CryptoException2(280, "Unexpected end of ASN.1 data.");
        int len = der[off + 1] & 0xFF, pos = off + 2;
        if (len > 0x80) {
            int bytes = len & 0x7F;
            if (bytes > 4) throw new CryptoException2(280, "Bad ASN.1 length.");
            len = 0;
            for (int i = 0; i < bytes; i++) len = (len << 8) | (der[pos++] & 0xFF);
        } else if (len == 0x80) throw new CryptoException2(280, "Indefinite length in DER data.");
        if (len < 0 || pos + len > der.length) throw new CryptoException2(280, "Unexpected end of ASN.1 data.");
        return new int[]{pos, len};
    }
}
