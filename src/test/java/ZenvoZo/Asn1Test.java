package ZenvoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.HexFormat;
import java.util.zip.InflaterInputStream;
import org.junit.jupiter.api.Test;

class Asn1Test {
	/**
	 * Spaces only group bytes for reading and are dropped.
	 */
	static byte[] hex(String s) {
		return HexFormat.of().parseHex(s.replace(" ", ""));
	}

	static String hex(byte[] b) {
		return HexFormat.of().formatHex(b);
	}

	static byte[] encode(BerElement e) {
		return e.encode().bytes;
	}

	/**
	 * Sets tag and raw contents directly, bypassing any encoding.
	 */
	static <T extends BerElement> T leaf(T e, int tag, String contents) {
		e.tag = tag;
		e.contents = hex(contents);
		return e;
	}

	@Test
	void compositeRoundTripDefiniteIndefiniteAndResumed() {
		BasicCompositeEncoder c = new BasicCompositeEncoder();
		leaf(c.headerPart, 2, "05");
		leaf(c.bodyPart, 4, "4142");
		// 30 07 is a SEQUENCE of 7 bytes: 020105 takes 3, 04024142 takes 4.
		assertEquals("3007020105040241 42".replace(" ", ""), hex(encode(c)));

		BasicCompositeEncoder d = new BasicCompositeEncoder();
		byte[] indefinite = hex("3080 020105 04024142 0000 ff");
		// 3080 opens an indefinite length and 0000 closes it: 2 + 3 + 4 + 2 = 11 bytes consumed.
		// The trailing ff is left.
		assertEquals(11, d.decode(indefinite, 0));
		assertTrue(d.decoded);
		assertEquals("4142", hex(d.bodyPart.contents));
		assertEquals(4, d.bodyPart.tag);
		// short data: not decoded yet, then read again with the rest
		assertEquals(0, d.decode(hex("3007020105"), 0));
		assertFalse(d.decoded);
		d.decode(hex("3080 020105 04024142"), 0);
		assertFalse(d.decoded);
		// 9 = the 2 header bytes plus 7 content bytes.
		assertEquals(9, d.decode(encode(c), 0));
		assertTrue(d.decoded);

		// refused: another tag, contents longer than the length, a missing end-of-contents
		assertEquals(446, assertThrows(BerException.class, () -> new BasicCompositeEncoder().decode(hex("3107020105040241 42"), 0)).getCode());
		// The length is 06, but the two parts take 7 bytes.
		assertThrows(BerException.class, () -> new BasicCompositeEncoder().decode(hex("3006020105040241 42"), 0));
		// 0500 is a NULL element; no 0000 closes the 3080.
		assertThrows(BerException.class, () -> new BasicCompositeEncoder().decode(hex("3080020105040241420500"), 0));
		// Encoding with no parts set throws.
		assertThrows(BerException.class, () -> encode(new BasicCompositeEncoder()));
	}

	@Test
	void theOtherCompositesRoundTrip() {
		EncodingParams params = leaf(new EncodingParams(), 5, "");
		CompositeEncoder c = new CompositeEncoder(params);
		leaf(c.headerPart, 2, "01");
		leaf(c.bodyPart, 0x30, "020102");
		byte[] bytes = encode(c);
		// 0a = 10 bytes: 3 + 5 + 2.
		assertEquals("300a0201013003020102 0500".replace(" ", ""), hex(bytes));
		CompositeEncoder c2 = new CompositeEncoder();
		assertEquals(bytes.length, c2.decode(bytes, 0));
		assertTrue(c2.decoded && c2.trailerPart.tag == 5);

		SequenceElement s = new SequenceElement();
		leaf(s.first, 6, "2a03");
		leaf(s.second, 1, "ff");
		BerNode out = new BerNode();
		s.writeTo(out);
		assertEquals("30070602 2a030101ff".replace(" ", ""), hex(out.getEncoded()));
		SequenceElement s2 = new SequenceElement();
		assertEquals(9, s2.parse(out.getEncoded(), 0));
		// 0xff reads back as the byte -1.
		assertTrue(s2.parsed && s2.second.contents[0] == -1);

		PipelineCodec p = new PipelineCodec();
		leaf(p.firstStage, 2, "00");
		leaf(p.secondStage, 0x30, "0500");
		leaf(p.thirdStage, 3, "0001");
		bytes = encode(p);
		PipelineCodec p2 = new PipelineCodec();
		assertEquals(bytes.length, p2.parse(bytes, 0));
		assertTrue(p2.parsed);
		assertEquals("0001", hex(p2.thirdStage.contents));

		ChainedFilter f = new ChainedFilter();
		leaf(f.headerStage, 2, "07");
		leaf(f.bodyStage, 12, "6869");
		bytes = encode(f);
		assertEquals("3007020107 0c026869".replace(" ", ""), hex(bytes));
		ChainedFilter f2 = new ChainedFilter();
		assertEquals(9, f2.decode(bytes, 0));
		assertTrue(f2.decoded);
		assertEquals("hi", new String(f2.bodyStage.contents));
	}

	@Test
	void recordReadsBackItsOptionalPart() {
		RecordCodec r = new RecordCodec();
		for (BerElement e : new BerElement[] { r.nameField, r.typeField, r.lengthField, r.flagsField, r.valueField, r.sizeField, r.checksumField, r.timestampField })
			leaf(e, 2, "0b");
		leaf(r.optionalSection, 0x30, "3003020101");
		r.optionalSection.setEnabled(true);
		byte[] bytes = encode(r);
		assertEquals("3022", hex(bytes).substring(0, 4));
		// The optional part comes out as context tag [0] (a0), length 05, around its 5 bytes: 7
		// bytes, or 14 hex characters.
		assertEquals("a0053003020101", hex(bytes).substring(hex(bytes).length() - 14));
		RecordCodec r2 = new RecordCodec();
		assertEquals(bytes.length, r2.decode(bytes, 0));
		assertTrue(r2.decoded && r2.optionalSection.isEnabled());
		assertEquals("3003020101", hex(r2.optionalSection.contents));

		r.optionalSection.setEnabled(false);
		RecordCodec r3 = new RecordCodec();
		// Disabled, the optional part is absent, so the encoding is those 7 bytes shorter.
		assertEquals(bytes.length - 7, r3.decode(encode(r), 0));
		assertTrue(r3.decoded && !r3.optionalSection.isEnabled());
	}

	@Test
	void tbsStructureWithOptionalSlots() {
		TaggedCompositeParser t = new TaggedCompositeParser();
		leaf(t.lead.content, 2, "02");
		leaf(t.serialNumber, 2, "0102");
		t.signatureAlgorithm.algorithm.value = "1.2.840.113549.1.1.11";
		leaf(t.issuer, 0x30, "");
		leaf(t.validity, 0x30, "");
		leaf(t.subject, 0x30, "");
		leaf(t.subjectPublicKeyInfo, 0x30, "");
		leaf(t.slotC, 0xA3, "3000");
		t.slotC.setPresent(true);
		BerNode out = new BerNode();
		t.writeTo(out);
		byte[] bytes = out.getEncoded();
		// After 3024 comes a003020102, the [0]-tagged version, then the serial 02020102. The last
		// 3 is the start of the next SEQUENCE tag.
		assertEquals("3024a003020102020201023", hex(bytes).substring(0, 23));
		TaggedCompositeParser t2 = new TaggedCompositeParser();
		assertEquals(bytes.length, t2.parse(bytes, 0));
		assertTrue(t2.parsed && t2.lead.present && t2.slotC.isPresent() && !t2.slotA.isPresent());
		assertEquals("1.2.840.113549.1.1.11", t2.signatureAlgorithm.algorithm.value);
		assertEquals("3000", hex(t2.slotC.contents));

		t.lead.setPresent(false);
		t.slotC.setPresent(false);
		out = new BerNode();
		t.writeTo(out);
		TaggedCompositeParser t3 = new TaggedCompositeParser();
		assertEquals(out.getEncoded().length, t3.parse(out.getEncoded(), 0));
		assertTrue(t3.parsed && !t3.lead.present && !t3.slotC.isPresent());
	}

	@Test
	void cmsCompressedDataStream() throws Exception {
		byte[] input = new byte[150000];
		for (int i = 0; i < input.length; i++) input[i] = (byte) (i % 251 ^ i / 997);
		EnvelopedInputStream in = new EnvelopedInputStream(new ByteArrayInputStream(input), "Content-Type: text/plain\r\n\r\n");
		byte[] cms = in.readAllBytes();
		// After readAllBytes the stream stays at its end.
		assertEquals(-1, in.read());
		// a080 is the [0] wrapper with an indefinite length.
		assertEquals("3080060b2a864886f70d0109100109a080", hex(cms).substring(0, 34)); // indefinite lengths, streamed

		ContentInfo ci = new ContentInfo();
		CompressedData cd = new CompressedData();
		ci.content.value = cd;
		OctetString octets = new OctetString();
		cd.encapContentInfo.content.value = octets;
		assertEquals(cms.length, ci.decode(cms, 0));
		assertTrue(ci.decoded);
		assertEquals("1.2.840.113549.1.9.16.1.9", ci.contentType.value);
		assertEquals("1.2.840.113549.1.9.16.3.8", cd.compressionAlgorithm.algorithm.value);
		// The compression algorithm is written without parameters.
		assertFalse(cd.compressionAlgorithm.parameters.present);
		assertEquals("1.2.840.113549.1.7.1", cd.encapContentInfo.contentType.value);
		byte[] plain = new InflaterInputStream(new ByteArrayInputStream(octets.contents)).readAllBytes();
		// The header "Content-Type: text/plain\r\n\r\n" is 28 characters, followed by the input.
		assertEquals("Content-Type: text/plain\r\n\r\n", new String(plain, 0, 28));
		assertArrayEquals(input, java.util.Arrays.copyOfRange(plain, 28, plain.length));
		assertEquals(4, octets.tag);
	}

	@Test
	void onePassSignaturePacketRoundTrip() {
		OnePassSignaturePacket p = new OnePassSignaturePacket();
		assertThrows(CryptoException2.class, p::getEncoded);
		p.setSignatureType(1);
		p.setHashAlgorithm(8);
		p.setPublicKeyAlgorithm(17);
		// The key id is taken from offset 2, so its 8 bytes are 2233445566778899.
		p.setKeyId(hex("00112233445566778899"), 2);
		p.setNested(true);
		byte[] bytes = p.getEncoded();
		// c4 is a new-format tag 4 header, and 0d = 13 body bytes: version 03, type 01, hash 08,
		// algorithm 11 (17), the 8-byte key id, and a flag byte. Nested encodes as 00.
		assertEquals("c40d030108112233445566778899 00".replace(" ", ""), hex(bytes));

		OnePassSignaturePacket q = new OnePassSignaturePacket();
		// 90 is an old-format tag 4 header. A flag byte of 01 reads as not nested.
		q.setEncoded(hex("900d030108112233445566778899 01".replace(" ", ""))); // the old format
		assertEquals("2233445566778899", hex(q.getKeyId()));
		assertFalse(q.isNested());
		q.setEncoded(bytes);
		assertTrue(q.isNested());
		assertEquals(17, q.getPublicKeyAlgorithm());
		assertEquals("OnePassSignaturePacket (tag 4)\r\n\tVersion: 3\r\n\tSignature Type: 1, Canonical text document"
				+ "\r\n\tHash Algorithm: SHA256\r\n\tPublic-key Algorithm: DSA\r\n\tKeyId: 2233445566778899\r\n\tNested: True", q.toString());
		// Version 04 is refused with code 108.
		assertEquals(108, assertThrows(CryptoException2.class, () -> q.setEncoded(hex("c40d040108112233445566778899 00".replace(" ", "")))).getCode());
		// The length 0c claims more body bytes than follow.
		assertThrows(CryptoException2.class, () -> q.setEncoded(hex("c40c0301081122334455667788")));
	}
}
