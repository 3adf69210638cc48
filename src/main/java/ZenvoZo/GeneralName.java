package ZenvoZo;

import java.net.InetAddress;

/** A GeneralName: text {@code a} of the choice {@code b} (1 email, 2 dns, 4 dirname, 6 uri, 7 ip, 8 rid). */
class GeneralName extends Asn1Value {
    String a;
    int b;

    GeneralName() { super(0x80); }

    byte[] content() {
        try {
            // The low five bits of the tag are the choice number. The class and constructed bits
            // are dropped.
            int choice = k & 0x1F;
            // getByName can resolve a host name as well as parse an address literal.
            if (choice == 7) return InetAddress.getByName(a).getAddress();
            if (choice == 8) { ObjectId oid = new ObjectId(); oid.a = a; return oid.content(); }
            if (choice == 4) return KeyEncoder.parseDistinguishedName(a).getEncoded();
            // Email, DNS and URI names are written as Latin-1 bytes.
            return ByteUtil.latin1Bytes(a);
        } catch (Exception e) {
            throw new CryptoException2("Bad SubjectAltName value: " + a);
        }
    }

    /**
     * The tag is cleared before decoding, so readContent takes the choice from the decoded tag.
     */
    int decode(byte[] data, int off) { k = 0; return super.decode(data, off); }

    void readContent(byte[] content) {
        b = k & 0x1F;
        try {
            if (b == 7) a = InetAddress.getByAddress(content).getHostAddress();
            else if (b == 8) a = ObjectId.text(content);
            else if (b == 4) { DistinguishedName name = new DistinguishedName(); name.decode(content); a = KeyEncoder.distinguishedNameToString(name); }
            else a = ByteUtil.latin1String(content);
        } catch (Exception e) {
            // Content that fails the parsing of its choice is kept as hex.
            a = ByteUtil.toHex(content);
        }
    }
}
