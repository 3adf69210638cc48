package ZenvoZo;

import java.math.BigInteger;

/**
 * A BerElement under the key toolkit's spelling: tag {@code k}, contents {@code l}, present {@code n}, optional
 * {@code o}, parts {@link #components()}. They are copied to BerElement's fields before writing or reading and back after reading.
 * An optional NULL placeholder (AlgorithmIdentifier parameters) takes a value of any tag on reading. A value that was
 * read keeps its bytes {@code raw} and is written as read, so a certificate's signed part is verified on its own octets.
 */
class Asn1Value extends BerElement {
    byte[] l = new byte[0];
    boolean n = true;
    int k;
    boolean o;
    byte[] raw;

    Asn1Value() { this(0); }
    Asn1Value(int tag) { super(tag); k = tag; }
    Asn1Value(int tag, boolean optional) { this(tag); o = optional; n = !optional; }

    void setTag(int tag) { k = tag; }
    void setIncluded(boolean present) { n = present; }
    boolean isIncluded() { return n; }

    /** The parts of a constructed value, in order; null for a primitive one. */
    Asn1Value[] components() { return null; }

    /** The contents octets of a primitive value. */
    byte[] content() { return l; }

    /** Takes the contents after reading. */
    void readContent(byte[] content) { }

    BerElement[] parts() {
        Asn1Value[] parts = components();
        if (parts == null) return null;
        return java.util.Arrays.stream(parts).filter(part -> part != null).peek(Asn1Value::sync).toArray(BerElement[]::new);
    }

    private void sync() {
        // An optional NULL placeholder reads with tag 0, so parameters of any tag are accepted in
        // its place.
        tag = o && k == 5 ? 0 : k;
        optional = o;
        present = n;
    }

    public void writeTo(BerNode out) {
        // A value that was read is written as its original octets. Changes made to its fields
        // afterwards are not written unless raw is set back to null.
        if (raw != null) { out.writeRaw(raw); return; }
        if (components() == null) {
            contents = content();
            // INTEGER contents are taken as an unsigned magnitude. {0x80} is written as {0x00,
            // 0x80}, and {0x00, 0x01} as {0x01}.
            if (k == 2 && contents.length > 0) contents = new BigInteger(1, contents).toByteArray();
        }
        // Sync may have left tag at 0, and a primitive element cannot be written without a tag.
        tag = k;
        super.writeTo(out);
    }

    /** The DER encoding. */
    byte[] getEncoded() { return encode().bytes; }

    void decode(byte[] der) { decodeAt(der, 0); }

    /** Decodes the value at {@code off}, returning the offset after it. */
    int decodeAt(byte[] der, int off) {
        try {
            int next = decode(der, off);
            // The data is expected to be complete here. A short read, which BerElement reports
            // with decoded false, is an error.
            if (!decoded) throw new CryptoException2(280, "Unexpected end of ASN.1 data.");
            return next;
        } catch (BerException | ArrayIndexOutOfBoundsException e) {
            // Index errors from truncated contents are reported as bad data too.
            throw new CryptoException2(e, 280, "Bad ASN.1 data: " + CryptoException2.messageOf(e));
        }
    }

    int decode(byte[] data, int off) {
        // Same tag rule as sync, applied to this value itself.
        tag = o && k == 5 ? 0 : k;
        optional = o;
        int next = super.decode(data, off);
        if (decoded) {
            // k takes the tag actually read, so a value read with any tag keeps the one it found.
            k = tag; l = contents; n = true;
            // The whole encoding, tag and length included, from off up to next.
            raw = java.util.Arrays.copyOfRange(data, off, next);
            Asn1Value[] parts = components();
            // Optional parts skipped on reading report themselves as not included.
            if (parts != null) for (Asn1Value part : parts) if (part != null && !part.present) part.n = false;
            // Called for constructed values too, with the whole contents.
            readContent(l);
        }
        return next;
    }
}
