package ZenvoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class FoundationTest {
    static byte[] hex(String s) { return HexFormat.of().parseHex(s.replace(" ", "")); }
    static String hex(byte[] b) { return HexFormat.of().formatHex(b); }

    // J10: BER encoding and decoding, definite and indefinite lengths, malformed input refused
    @Test
    void berRoundTrip() {
        BerNode w = new BerNode();
        w.tagAsSequence();
        w.writeInteger(-129);
        w.writeOctetString("AB".getBytes());
        w.writeOid("1.2.840.113549");
        w.writeOidTagged("1.2", 0x80);
        byte[] der = w.getEncoded();
        assertEquals("3013" + "0202ff7f" + "04024142" + "06062a864886f70d" + "80012a", hex(der));
        assertTrue(BerNode.isWellFormed(der));

        BerNode seq = new BerNode(der).openConstructed();
        assertEquals(-129, seq.readInt());
        assertArrayEquals("AB".getBytes(), seq.readValue());
        assertEquals("1.2.840.113549", seq.readOidString());
        assertEquals(0x80, seq.readChild().getTag());
        assertTrue(seq.isAtEnd());

        BerNode tree = new BerNode(der);
        tree.parseAll();
        assertEquals(4, tree.childCount());
        assertEquals(0x06, tree.childAt(2).getTagByte());

        w.setDefiniteLength(false);
        byte[] ber = w.getEncoded();
        assertEquals("3080", hex(ber).substring(0, 4));
        assertTrue(hex(ber).endsWith("0000"));
        BerNode ind = new BerNode(ber).openConstructed();
        assertEquals(-129, ind.readInt());
    }

    @Test
    void berIndefiniteThenDefinite() {
        // a constructed OCTET STRING in two segments, then a short-form element in the same reader
        BerNode r = new BerNode(hex("2480 04024142 040143 0000 040144"));
        assertArrayEquals("ABC".getBytes(), r.readValue());
        assertArrayEquals("D".getBytes(), r.readValue());
        assertThrows(BerException.class, r::readValue);
    }

    @Test
    void berMalformedRefused() {
        assertEquals(446, assertThrows(BerException.class, () -> new BerNode(hex("0480 41 0000")).readValue()).getCode());
        assertEquals(447, assertThrows(BerException.class, () -> new BerNode(hex("0405 4142")).readValue()).getCode());
        assertThrows(BerException.class, () -> new BerNode(hex("3003 0201")).parseAll());
        assertFalse(BerNode.isWellFormed(hex("3080 0201 05")));
        assertFalse(BerNode.isWellFormed(hex("3005 020105")));
        assertEquals(305, assertThrows(BerException.class, () -> new BerNode(hex("1f0100")).readTag()).getCode());
    }
}
