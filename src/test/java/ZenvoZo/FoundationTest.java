package ZenvoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HexFormat;
import java.util.Random;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import org.junit.jupiter.api.Test;

class FoundationTest {
    /**
     * Spaces only group the hex digits for reading.
     */
    static byte[] hex(String s) { return HexFormat.of().parseHex(s.replace(" ", "")); }
    static String hex(byte[] b) { return HexFormat.of().formatHex(b); }

    // BER encoding and decoding, definite and indefinite lengths, malformed input refused
    @Test
    void berRoundTrip() {
        BerNode w = new BerNode();
        w.tagAsSequence();
        // -129 needs two bytes, ff7f, because one byte holds only -128 to 127.
        w.writeInteger(-129);
        w.writeOctetString("AB".getBytes());
        // The first two arcs combine as 40 * 1 + 2 = 42 (2a). 840 becomes 86 48 and 113549 becomes
        // 86 f7 0d in base 128.
        w.writeOid("1.2.840.113549");
        // The context tag 0x80 replaces the OID tag 06 but keeps the same contents, 2a.
        w.writeOidTagged("1.2", 0x80);
        // A lone 0x80 would read back as -128, so a leading zero is written: 0080.
        w.writeIntegerBytes(new byte[] { (byte) 0x80 }); // unsigned: 128
        byte[] der = w.getEncoded();
        // 0x17 = 23 content bytes: 4 + 4 + 8 + 3 + 4.
        assertEquals("3017" + "0202ff7f" + "04024142" + "06062a864886f70d" + "80012a" + "02020080", hex(der));
        assertTrue(BerNode.isWellFormed(der));

        BerNode seq = new BerNode(der).openConstructed();
        assertEquals(-129, seq.readInt());
        assertArrayEquals("AB".getBytes(), seq.readValue());
        assertEquals("1.2.840.113549", seq.readOidString());
        assertEquals(0x80, seq.readChild().getTag());
        assertEquals(128, seq.readInt());
        assertTrue(seq.isAtEnd());
        // arc 2 with a second arc past 47: the first subidentifier is base-128 like the others (X.690 8.19)
        BerNode arc2 = new BerNode();
        arc2.writeOid("2.999.3");
        // The first subidentifier is 80 + 999 = 1079 = 8 * 128 + 55, giving 88 37.
        assertEquals("0603883703", hex(arc2.getEncoded()));
        assertEquals("2.999.3", new BerNode(arc2.getEncoded()).readOidString());

        BerNode tree = new BerNode(der);
        tree.parseAll();
        assertEquals(5, tree.childCount());
        // Children are counted from zero, so index 2 is the OID.
        assertEquals(0x06, tree.childAt(2).getTagByte());

        // Indefinite form: length byte 80, and the contents end with the end-of-contents octets 00
        // 00.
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
        // The two segments "AB" and "C" are joined into one value; the reader then moves to the
        // next element.
        assertArrayEquals("ABC".getBytes(), r.readValue());
        assertArrayEquals("D".getBytes(), r.readValue());
        assertThrows(BerException.class, r::readValue);
    }

    @Test
    void berMalformedRefused() {
        // A primitive element with indefinite length is refused, as is a length of 5 with only 2
        // bytes present.
        assertEquals(446, assertThrows(BerException.class, () -> new BerNode(hex("0480 41 0000")).readValue()).getCode());
        assertEquals(447, assertThrows(BerException.class, () -> new BerNode(hex("0405 4142")).readValue()).getCode());
        // The sequence claims 3 content bytes, but only 2 follow.
        assertThrows(BerException.class, () -> new BerNode(hex("3003 0201")).parseAll());
        // The first is missing its end-of-contents; the second claims 5 bytes but holds 3.
        assertFalse(BerNode.isWellFormed(hex("3080 0201 05")));
        assertFalse(BerNode.isWellFormed(hex("3005 020105")));
        assertEquals(305, assertThrows(BerException.class, () -> new BerNode(hex("1f0100")).readTag()).getCode());
    }

    // The symbols of raw deflate streams (stored, fixed and dynamic blocks) decoded with BitReader and HuffmanTable
    static final int[] ORDER = { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };

    static byte[] inflate(byte[] z, int size) {
        int[] lb = new int[29], le = new int[29], db = new int[30], de = new int[30];
        // Length codes 257 to 264 have no extra bits, and from then on the extra bits grow by one
        // every four codes, with bases starting at 3. Code 285 is fixed at 258 with 0 extra bits,
        // since le[28] stays 0.
        for (int i = 0, b = 3; i < 28; i++) { le[i] = i < 8 ? 0 : (i - 4) / 4; lb[i] = b; b += 1 << le[i]; }
        lb[28] = 258;
        // Distance bases start at 1, and the extra bits grow by one every two codes from code 4.
        for (int i = 0, b = 1; i < 30; i++) { de[i] = i < 4 ? 0 : (i - 2) / 2; db[i] = b; b += 1 << de[i]; }
        BitReader r = new BitReader();
        r.setInput(z, 0, z.length);
        byte[] out = new byte[size];
        int n = 0, last;
        do {
            last = r.readBits(1);
            int type = r.readBits(2);
            if (type == 0) {
                // A stored block starts on a byte boundary. LEN is followed by its complement,
                // which is read and ignored.
                r.alignToByte();
                int len = r.readBits(16);
                r.readBits(16);
                n += r.readBytes(out, n, len);
                continue;
            }
            HuffmanTable lit = HuffmanTable.fixedLiteralTable(), dist = HuffmanTable.fixedDistanceTable();
            if (type == 2) {
                // HLIT, HDIST and HCLEN are stored minus 257, 1 and 4.
                int hlit = r.readBits(5) + 257, hdist = r.readBits(5) + 1, hclen = r.readBits(4) + 4;
                byte[] cl = new byte[19];
                for (int i = 0; i < hclen; i++) cl[ORDER[i]] = (byte) r.readBits(3);
                HuffmanTable clt = new HuffmanTable(cl);
                byte[] lens = new byte[hlit + hdist];
                for (int i = 0; i < lens.length;) {
                    int s = clt.decodeSymbol(r);
                    if (s < 16) { lens[i++] = (byte) s; continue; }
                    // Symbol 16 repeats the previous length 3 to 6 times, 17 writes 3 to 10 zeros,
                    // and 18 writes 11 to 138 zeros.
                    int v = s == 16 ? lens[i - 1] : 0, rep = s == 16 ? 3 + r.readBits(2) : s == 17 ? 3 + r.readBits(3) : 11 + r.readBits(7);
                    while (rep-- > 0) lens[i++] = (byte) v;
                }
                // Literal and distance lengths are decoded as one run, because repeats may cross
                // between them. They are only split afterwards.
                lit = new HuffmanTable(Arrays.copyOf(lens, hlit));
                dist = new HuffmanTable(Arrays.copyOfRange(lens, hlit, lens.length));
            }
            for (int s; (s = lit.decodeSymbol(r)) != 256;) {
                assertTrue(s >= 0);
                if (s < 256) { out[n++] = (byte) s; continue; }
                int len = lb[s - 257] + r.readBits(le[s - 257]), d = dist.decodeSymbol(r), back = db[d] + r.readBits(de[d]);
                // The copy goes byte by byte because back may be shorter than len, in which case
                // the copy reads bytes it has just written.
                for (; len > 0; len--, n++) out[n] = out[n - back];
            }
        } while (last == 0);
        assertEquals(size, n);
        return out;
    }

    @Test
    void deflateSymbolsDecoded() {
        // The fixed seed makes the input the same on every run. The multibyte words add bytes
        // above 0x7f.
        Random rnd = new Random(7);
        StringBuilder sb = new StringBuilder();
        String[] words = { "video", "channel", "playlist", "comment", "search", "subscription", "é", "\u4e2d" };
        while (sb.length() < 60000) sb.append(words[rnd.nextInt(words.length)]).append(rnd.nextInt(5000)).append(' ');
        byte[] text = sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        for (byte[] in : new byte[][] { "abcabcabcabc hello hello".getBytes(), text })
            for (int level : new int[] { 0, 1, 9 }) {
                Deflater d = new Deflater(level, true);
                d.setInput(in);
                d.finish();
                // The buffer is large enough for one deflate call to finish at every level.
                byte[] z = new byte[in.length * 2 + 64];
                int zl = d.deflate(z);
                assertTrue(d.finished());
                assertArrayEquals(in, inflate(Arrays.copyOf(z, zl), in.length), "level " + level);
            }
    }

    @Test
    void huffmanCodeLengthsMustAddUp() {
        // Lengths {2, 2, 2} leave one of four codes unused. {1, 1, 1, 1} claims twice the code
        // space and {2, 2} only half, so all are refused.
        assertEquals(101, assertThrows(BerException.class, () -> new HuffmanTable(new byte[] { 2, 2, 2 })).getCode());
        for (byte[] lengths : new byte[][] { { 1, 1, 1, 1 }, { 2, 2 } }) assertThrows(BerException.class, () -> new HuffmanTable(lengths));
        // A single one-bit code is the one incomplete set allowed.
        new HuffmanTable(new byte[] { 0, 1 }); // a single one-bit distance code
        HuffmanTable t = new HuffmanTable(new byte[] { 1, 2, 3, 3 }); // codes 0, 10, 110, 111
        BitReader r = new BitReader();
        // 0b011010 read from the low bit gives 0, then 1 0, then 1 1 0. Each is matched against
        // codes 0, 10 and 110.
        r.setInput(new byte[] { 0b011010, 0 }, 0, 2); // bits in stream order: 0, 1 0, 1 1 0
        assertEquals(0, t.decodeSymbol(r));
        assertEquals(1, t.decodeSymbol(r));
        assertEquals(2, t.decodeSymbol(r));
        // Offset 1 plus length 2 runs past the two-byte array.
        assertThrows(CryptoException2.class, () -> r.setInput(new byte[2], 1, 2));
    }

    @Test
    void adler32MatchesJdk() {
        Random rnd = new Random(1);
        // 5552 is zlib's block length between modulo reductions. Splitting at n / 3 checks that
        // separate updates accumulate.
        for (int n : new int[] { 0, 1, 5552, 100000 }) {
            byte[] b = new byte[n];
            rnd.nextBytes(b);
            Adler32Checksum a = new Adler32Checksum();
            a.update(b, 0, n / 3);
            a.update(b, n / 3, n - n / 3);
            Adler32 jdk = new Adler32();
            jdk.update(b);
            assertEquals(jdk.getValue(), a.getValue());
            // getBytes is the value as four big-endian bytes.
            assertEquals(String.format("%08x", jdk.getValue()), hex(a.getBytes()));
        }
    }

    @Test
    void crcMismatchRefusedOnClose() throws Exception {
        byte[] data = "CRC-32 top bit".getBytes();
        CRC32 crc = new CRC32();
        crc.update(data);
        // With the top bit set, the expected value passed as an int is negative and must still
        // compare equal.
        assertTrue(crc.getValue() >= 0x80000000L);
        for (int expected : new int[] { (int) crc.getValue(), (int) crc.getValue() + 1 }) {
            InputStream in = new ChecksumInputStream(new ByteArrayInputStream(data), expected, true);
            byte[] buf = new byte[7];
            while (in.read(buf, 0, buf.length) >= 0) { }
            // Only close compares the checksum: the wrong value reads to the end without error.
            if (expected == (int) crc.getValue()) in.close();
            else assertEquals(127, assertThrows(ChecksumException.class, in::close).getCode());
        }
        InputStream skipping = new ChecksumInputStream(new ByteArrayInputStream(data), (int) crc.getValue(), true);
        // Skipped bytes are still fed to the checksum, or close would refuse the matching value.
        assertEquals(3, skipping.skip(3)); // skipped bytes still count
        while (skipping.read(new byte[7], 0, 7) >= 0) { }
        skipping.close();
    }

    // The text and data utilities
    @Test
    void textAndDataUtilities() throws Exception {
        assertEquals("windows-1252", CharsetMapping.resolveCharset("1252"));
        assertEquals("Hello", new String(new byte[] { (byte) 0xC8, (byte) 0x85, (byte) 0x93, (byte) 0x93, (byte) 0x96 }, CharsetMapping.resolveCharset("1047")));
        assertEquals("ISO-8859-2", CharsetMapping.resolveCharset("ISO-8859-2"));
        // Names that map to no charset are returned unchanged.
        assertEquals("99999", CharsetMapping.resolveCharset("99999"));
        CharsetMapping.verifyCharsets();

        assertTrue(WildcardMatcher.matches("clip-07.mp4", "clip-0[0-9].*"));
        assertTrue(WildcardMatcher.matchesIgnoreCase("Video", "v?DEO", true));
        // Sets and ranges also ignore case when asked, so [a-z] matches V.
        assertTrue(WildcardMatcher.matchesIgnoreCase("Video", "[v]ideo", true) && WildcardMatcher.matchesIgnoreCase("VIDEO", "[a-z]ideo", true));

        // Only the first value set for a key is kept. An empty entry in the array is left out of
        // the joined string, and getInt on a boolean gives -1.
        PropertyBag bag = new PropertyBag().set(PropertyKey.Dialect, "mysql").set(PropertyKey.Dialect, "other")
                .set(PropertyKey.KeyProperties, new String[] { "id", "", "etag" }).set(PropertyKey.SortTables, true);
        assertEquals("mysql", bag.getString(PropertyKey.Dialect));
        assertEquals("id,etag", bag.getString(PropertyKey.KeyProperties));
        assertTrue(bag.getBoolean(PropertyKey.SortTables));
        assertEquals(-1, bag.getInt(PropertyKey.SortTables));
        List<PropertyKey> keys = new ArrayList<>();
        bag.iterator().forEachRemaining(keys::add);
        // Keys iterate in the order first set.
        assertEquals(List.of(PropertyKey.Dialect, PropertyKey.KeyProperties, PropertyKey.SortTables), keys);
        PropertyBag other = new PropertyBag().set(PropertyKey.Dialect, "sqlite");
        // putAll, unlike set, replaces a value already present.
        bag.putAll(other);
        assertEquals("sqlite", bag.getString(PropertyKey.Dialect));

        SearchParamMapper m = SearchParamMapper.getInstance();
        assertEquals("regionCode", m.translateParam("videos", "Region"));
        assertEquals("relevanceLanguage", m.translateParam("search", "Language"));
        // The same column maps to different API names per table. Names without a mapping pass
        // through unchanged.
        assertEquals("hl", m.translateParam("videos", "language"));
        assertEquals("pageToken", m.translateParam("videos", "pageToken"));

        CaseInsensitiveUniqueList<Integer> list = new CaseInsensitiveUniqueList<>();
        list.addUnique("Title", 1);
        // Keys match regardless of case, so the second add is ignored.
        list.addUnique("TITLE", 2);
        assertEquals(List.of(1), list.getItems());

        ByteCacheEntry e = new ByteCacheEntry(new byte[] { 1, (byte) 0xAB }, new byte[0]);
        assertEquals("01AB", e.getKeyEncoded());
        assertTrue(e.isValid() && e.keyEquals(new byte[] { 1, (byte) 0xAB }) && !e.keyEquals(new byte[] { 1, 2 }));
        // An entry with an empty key is not valid.
        assertFalse(new ByteCacheEntry(new byte[0], null).isValid());

        NestedEntryMap map = new NestedEntryMap();
        map.addEntry(1, entry(5, 2, "first"));
        map.addEntry(1, entry(5, 2, "second"));
        map.addEntry(1, entry(2, 5, "third"));
        map.addEntry(2, entry(5, 2, "fourth"));
        assertEquals(3, map.toList().size());
        // The inner key is high * 10000000 + low, so entry(5, 2) becomes 20000005. A duplicate
        // inner key keeps the first entry, leaving three entries.
        assertEquals("first", map.get(1).get(20000005).toString());

        assertEquals(ErrorMessages.MSG_INVALID_JSON.replace("{0}", "<html>"), ErrorMessages.format(ErrorMessages.MSG_INVALID_JSON, "<html>"));
        ConnectionException ce = ErrorMessages.createException("badjson", ErrorMessages.MSG_EXPECTED_JSON_PARSE, "GET /videos:");
        assertEquals("GET /videos: Expected json, but could not parse the response.", ce.getMessage());
        assertEquals("badjson", ce.getSource());
    }

    static KeyedEntry entry(int low, int high, String name) {
        return new KeyedEntry() {
            public int getLowKey() { return low; }
            public int getHighKey() { return high; }
            public String toString() { return name; }
        };
    }

    @Test
    void growableStreamAppendsAfterUnreadBytes() throws Exception {
        GrowableByteInputStream in = new GrowableByteInputStream("AB".getBytes());
        // Written bytes go after the unread ones, so the read yields ABC and leaves DEF.
        in.write("CDEF".getBytes(), 0, 4);
        byte[] b = new byte[3];
        assertEquals(3, in.read(b));
        // Only the offset 1, length 3 slice, XYZ, is appended.
        in.write("-XYZ-".getBytes(), 1, 3);
        byte[] rest = new byte[10];
        assertEquals(6, in.read(rest));
        assertEquals("DEFXYZ", new String(rest, 0, 6));
        assertEquals(-1, in.read(b, 0, 3));
        // A zero-length read returns 0 even at the end of the stream.
        assertEquals(0, in.read(b, 0, 0));
        GrowableByteInputStream big = new GrowableByteInputStream(new byte[70000]);
        // One zero byte is left unread, and the write must land after it.
        big.skip(69999);
        big.write(new byte[] { 7 }, 0, 1);
        assertEquals(0, big.read());
        assertEquals(7, big.read());
        assertEquals(-1, big.read());
    }

    @Test
    void wildcardSetsAndEscapes() {
        assertTrue(WildcardMatcher.matches("a*b", "a\\*b"));
        assertFalse(WildcardMatcher.matches("axb", "a\\*b"));
        // A reversed range still matches what lies between its ends.
        assertTrue(WildcardMatcher.matches("m", "[z-a]"));
        assertFalse(WildcardMatcher.matches("ab", "a[xyz]"));
        assertFalse(WildcardMatcher.matches("ab", "a?c*"));
        assertTrue(WildcardMatcher.matches("", "*"));
        // an unterminated set ends with the mask
        assertTrue(WildcardMatcher.matches("xb", "x[ab"));
        assertFalse(WildcardMatcher.matches("xc", "x[ab"));
        assertFalse(WildcardMatcher.matches("xc", "x[a"));
        assertFalse(WildcardMatcher.matches("xc", "x[a-"));
    }

    @Test
    void timedEntryAndTripleCopies() throws Exception {
        TimedEntry t = new TimedEntry();
        t.timestamp = System.currentTimeMillis() - 5000;
        t.payload = new Object[] { "row" };
        // The age is measured in seconds: 5 seconds old is expired at 5 but not at 60.
        assertTrue(t.isExpired(5));
        assertFalse(t.isExpired(60));
        assertFalse(t.isExpired(3000000));
        TimedEntry c = t.clone();
        // The clone gets its own copy of the payload array.
        assertNotSame(t.payload, c.payload);
        assertArrayEquals((Object[]) t.payload, (Object[]) c.payload);

        StringTriple s = new StringTriple("cube", "table", "column");
        StringTriple copy = (StringTriple) s.clone();
        copy.setThird("other");
        assertEquals("column", s.getThird());
        assertTrue(StringTriple.equalTriples(s, StringTriple.copyOf(s)));
        // A null triple and an empty triple compare equal.
        assertTrue(StringTriple.equalTriples(null, new StringTriple()));
        assertFalse(StringTriple.equalTriples(s, copy));

        IntStack st = new IntStack();
        for (int i = 0; i < 40; i++) st.push(i);
        assertEquals(39, st.pop());
        assertEquals(38, st.peek());
        assertEquals(39, st.size());
    }
}
