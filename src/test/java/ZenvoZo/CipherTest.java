package ZenvoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class CipherTest {
	/**
	 * The first 16 key bytes give AES-128, all 24 give AES-192 and triple DES, and 8 more bytes
	 * make 32 for AES-256. The first 8 bytes of IV16 serve as the DES IV.
	 */
	static final byte[] KEY24 = "0123456789abcdefGHIJKLMN".getBytes(), IV16 = "fedcba9876543210".getBytes();
	/**
	 * 56 bytes is 3.5 AES blocks, so PKCS7 pads to 64. It is exactly 7 DES blocks, so there PKCS7
	 * adds a whole 8-byte block.
	 */
	static final String TEXT = "The quick brown fox jumps over the lazy dog, twice over."; // 56 bytes

	static SymmetricCipher cipher(String name, int mode, int padding, byte[] key, byte[] iv, boolean encrypt) {
		SymmetricCipher c = new SymmetricCipher();
		c.setCipherName(name);
		c.setMode(mode);
		c.setPadding(padding);
		c.setKey(key);
		c.setIv(iv);
		c.setSecure(encrypt);
		return c;
	}

	static byte[] jdk(String transformation, byte[] key, byte[] iv, int opmode, byte[] data) throws Exception {
		javax.crypto.Cipher c = javax.crypto.Cipher.getInstance(transformation);
		// The algorithm is the part before the first '/', as in "AES".
		String alg = transformation.substring(0, transformation.indexOf('/'));
		// ECB takes no IV.
		if (iv == null) c.init(opmode, new SecretKeySpec(key, alg));
		else c.init(opmode, new SecretKeySpec(key, alg), new IvParameterSpec(iv));
		return c.doFinal(data);
	}

	/** Encrypts TEXT with SymmetricCipher, checks it against the JDK, and decrypts it back. */
	static void check(String name, int mode, int padding, byte[] key, byte[] iv, String jdk, String text) throws Exception {
		String enc = cipher(name, mode, padding, key, iv, true).transformText(text);
		assertArrayEquals(jdk(jdk, key, iv, javax.crypto.Cipher.ENCRYPT_MODE, text.getBytes()), Base64.getDecoder().decode(enc), jdk);
		assertEquals(text, cipher(name, mode, padding, key, iv, false).transformText(enc), jdk);
	}

	static byte[] concat(byte[] a, byte[] b) {
		byte[] r = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	@Test
	void aesModesMatchTheJdk() throws Exception {
		byte[] k16 = ByteUtil.copyRange(KEY24, 0, 16);
		// An empty cipher name gives the same output as AES.
		check("", SymmetricCipher.MODE_CBC, SymmetricCipher.PADDING_PKCS7, k16, IV16, "AES/CBC/PKCS5Padding", TEXT);
		check("aes", SymmetricCipher.MODE_ECB, SymmetricCipher.PADDING_PKCS7, KEY24, null, "AES/ECB/PKCS5Padding", TEXT);
		byte[] k32 = (new String(KEY24) + "OPQRSTUV").getBytes();
		// The 8-bit feedback modes and OFB run as streams, so 56 bytes need no padding.
		check("aes", SymmetricCipher.MODE_8CFB, SymmetricCipher.PADDING_NONE, k32, IV16, "AES/CFB8/NoPadding", TEXT);
		check("aes", SymmetricCipher.MODE_8OFB, SymmetricCipher.PADDING_NONE, k16, IV16, "AES/OFB8/NoPadding", TEXT);
		check("aes", SymmetricCipher.MODE_OFB, SymmetricCipher.PADDING_NONE, k16, IV16, "AES/OFB/NoPadding", TEXT);
		check("aes", SymmetricCipher.MODE_CFB, SymmetricCipher.PADDING_PKCS7, k16, IV16, "AES/CFB/PKCS5Padding", TEXT);
		check("aes", SymmetricCipher.MODE_CTS, SymmetricCipher.PADDING_NONE, k16, IV16, "AES/CTS/NoPadding", TEXT);
		// 48 bytes is exactly three blocks, so CTS has no partial block here.
		check("aes", SymmetricCipher.MODE_CTS, SymmetricCipher.PADDING_NONE, k16, IV16, "AES/CTS/NoPadding", TEXT.substring(0, 48));
	}

	@Test
	void tripleDesModesMatchTheJdk() throws Exception {
		byte[] iv8 = ByteUtil.copyRange(IV16, 0, 8);
		check("3des", SymmetricCipher.MODE_CBC, SymmetricCipher.PADDING_PKCS7, KEY24, iv8, "DESede/CBC/PKCS5Padding", TEXT);
		check("3des", SymmetricCipher.MODE_ECB, SymmetricCipher.PADDING_PKCS7, KEY24, null, "DESede/ECB/PKCS5Padding", TEXT);
		check("3des", SymmetricCipher.MODE_CFB, SymmetricCipher.PADDING_NONE, KEY24, iv8, "DESede/CFB/NoPadding", TEXT);
	}

	@Test
	void paddingsAndTheirRefusal() throws Exception {
		byte[] k16 = ByteUtil.copyRange(KEY24, 0, 16);
		// ISO 10126 padding is read by the JDK; X9.23 and zeros come back whole or zero-filled
		byte[] iso = Base64.getDecoder().decode(cipher("aes", 0, SymmetricCipher.PADDING_ISO10126, k16, IV16, true).transformText(TEXT));
		// Mode 0 gives CBC output: the JDK reads it as CBC.
		assertEquals(TEXT, new String(jdk("AES/CBC/ISO10126Padding", k16, IV16, javax.crypto.Cipher.DECRYPT_MODE, iso)));
		String x923 = cipher("aes", 0, SymmetricCipher.PADDING_ANSIX923, k16, IV16, true).transformText(TEXT);
		byte[] raw = jdk("AES/CBC/NoPadding", k16, IV16, javax.crypto.Cipher.DECRYPT_MODE, Base64.getDecoder().decode(x923));
		// In X9.23 the last byte of the 64 holds the pad length 8, and the other pad bytes are
		// zero.
		assertEquals(8, raw[63]);
		assertEquals(0, raw[62]);
		assertEquals(TEXT, cipher("aes", 0, SymmetricCipher.PADDING_ANSIX923, k16, IV16, false).transformText(x923));
		String zeros = cipher("aes", 0, SymmetricCipher.PADDING_ZEROS, k16, IV16, true).transformText(TEXT);
		// Zero padding cannot be told from data, so decryption keeps the 8 NULs.
		assertEquals(TEXT + "\0".repeat(8), cipher("aes", 0, SymmetricCipher.PADDING_ZEROS, k16, IV16, false).transformText(zeros));
		// PKCS7 padding refused where it is X9.23; a partial block refused without padding
		CipherRuntimeException e = assertThrows(CipherRuntimeException.class,
				() -> cipher("aes", 0, SymmetricCipher.PADDING_PKCS7, k16, IV16, false).transformText(x923));
		assertEquals(106, ((CryptoException2) e.getCause()).getCode());
		assertThrows(CipherRuntimeException.class, () -> cipher("aes", 0, SymmetricCipher.PADDING_NONE, k16, IV16, true).transformText(TEXT));
		// Five bytes is no valid AES key length.
		assertThrows(CipherRuntimeException.class, () -> cipher("aes", 0, 0, new byte[5], IV16, true).transformText(TEXT));
	}

	@Test
	void streamsHexAndEvents() throws Exception {
		byte[] data = new byte[200000];
		new java.util.Random(1).nextBytes(data);
		List<String> events = new ArrayList<>();
		SymmetricCipher c = new SymmetricCipher(new SymmetricCipherListener() {
			public void onMessage(int level, String message) { events.add(message); }
			public void onBlock(long offset, int size) { events.add(offset + "+" + size); }
		});
		c.setModeName("CBC");
		c.setKey(ByteUtil.copyRange(KEY24, 0, 16));
		c.setIv(IV16);
		c.setSecure(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		c.wrapInputStream(new ByteArrayInputStream(data));
		c.wrapOutputStream(out);
		c.finish();
		assertTrue(c.isComplete());
		// Opmode 1 is Cipher.ENCRYPT_MODE.
		assertArrayEquals(jdk("AES/CBC/PKCS5Padding", c.getKey(), IV16, 1, data), out.toByteArray());
		// 200000 bytes go in 65536-byte chunks: 3 × 65536 = 196608, which leaves 3392. Since
		// 200000 is a multiple of 16, PKCS7 adds a whole 16-byte block after "Done.".
		assertEquals(List.of("Encrypting with AES.", "0+65536", "65536+65536", "131072+65536", "196608+3392", "Done.", "200000+16"), events);
		c.setEncoding("hex");
		c.setSecure(false);
		String hex = java.util.HexFormat.of().formatHex(jdk("AES/CBC/PKCS5Padding", c.getKey(), IV16, 1, TEXT.getBytes()));
		assertEquals(TEXT, c.transformText(hex));
		// No padding was set, and PKCS7 is reported.
		assertEquals("PKCS7", c.getPaddingName());
		assertThrows(CipherRuntimeException.class, () -> c.setModeName("XTS"));
	}

	@Test
	void aeadWithTag() throws Exception {
		AesGcmCipher spec = new AesGcmCipher();
		// 100 bits is not a valid GCM tag length.
		assertThrows(CryptoException.class, () -> spec.setTagLength(100));
		spec.nonce = "twelve bytes".getBytes();
		assertNotNull(spec.getCipherWithAad()); // a key is made when none was set
		assertNotNull(new DesCipher().getCipherWithAad());
		spec.setTagLength(96);
		spec.setKey(ByteUtil.copyRange(KEY24, 0, 16));
		spec.nonce = "twelve bytes".getBytes();
		spec.aad = "header".getBytes();
		Cipher enc = spec.getCipherWithAad();
		byte[] sealed = concat(enc.process(TEXT.getBytes(), 0, 56), enc.finish());
		// A 96-bit tag adds 12 bytes after the 56 bytes of ciphertext.
		assertEquals(56 + 12, sealed.length);
		javax.crypto.Cipher jdk = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding");
		// Opmode 2 is Cipher.DECRYPT_MODE.
		jdk.init(2, new SecretKeySpec(spec.key, "AES"), new javax.crypto.spec.GCMParameterSpec(96, "twelve bytes".getBytes()));
		jdk.updateAAD("header".getBytes());
		assertEquals(TEXT, new String(jdk.doFinal(sealed)));
		spec.encrypting = false;
		Cipher dec = spec.getCipherWithAad();
		assertEquals(TEXT, new String(concat(dec.process(sealed, 0, sealed.length), dec.finish())));
		// Byte 60 lies in the tag (bytes 56 to 67), so the failure shows at finish and not at
		// process.
		sealed[60] ^= 1;
		Cipher bad = spec.getCipherWithAad();
		bad.process(sealed, 0, sealed.length);
		assertEquals(107, assertThrows(CryptoException.class, bad::finish).getCode());
		// through SymmetricCipher: the tag is the end of the output
		SymmetricCipher c = cipher("aes", 0, 0, spec.key, "twelve bytes".getBytes(), true);
		c.setAuthenticated(true);
		String s = c.transformText(TEXT);
		// Here the tag is the 16 bytes after the 56 bytes of ciphertext.
		assertArrayEquals(c.getTag(), ByteUtil.copyRange(Base64.getDecoder().decode(s), 56, 16));
		c.setSecure(false);
		assertEquals(TEXT, c.transformText(s));
	}
}
