package ZenvoZo;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Byte array helpers. */
class ByteUtil extends ByteSlices {
	static byte[] copyRange(byte[] src, int start, int length) {
		byte[] r = new byte[length];
		System.arraycopy(src, start, r, 0, length);
		return r;
	}

	static byte[] copy(byte[] src) {
		// null stays null.
		return src == null ? null : src.clone();
	}

	static byte[] encodeText(String text, String charsetName) {
		return text.getBytes(Charset.forName(charsetName));
	}

	/** Decodes text in encoding {@code mode} (1 Base64, 8 hex). */
	static byte[] decode(int mode, byte[] text) {
		// Whitespace is removed first, so line-wrapped text decodes. Mode 8 is hex; any other mode
		// is Base64.
		String s = latin1String(text).replaceAll("\\s", "");
		// Hex needs an even number of digits; otherwise HexFormat throws IllegalArgumentException.
		return mode == 8 ? hexToBytes(s) : Base64.getMimeDecoder().decode(s);
	}

	/** Encodes in {@code mode} (1 Base64, 8 hex in upper or lower case). */
	static byte[] encode(int mode, byte[] data, boolean upper) {
		String s = mode == 8 ? toHex(data) : Base64.getEncoder().encodeToString(data);
		return latin1Bytes(upper ? s.toUpperCase() : s);
	}

	static byte[] encode(int mode, byte[] data, int off, int len) { return encode(mode, slice(data, off, len), false); }

	/**
	 * The separator is literal, not a regex, and trailing empty strings are dropped: "a.b." split
	 * on "." gives ["a", "b"].
	 */
	static String[] split(String text, String separator) { return text.split(java.util.regex.Pattern.quote(separator)); }

	/** PEM armour. */
	static byte[] toPem(byte[] der, String label) { return toPem(der, label, 5, 64, ""); }

	static byte[] toPem(byte[] der, String label, int dashes, int lineLength, String headers) {
		// dashes is at most 5; fewer give shorter boundary lines.
		String d = "-----".substring(0, dashes);
		// Headers go in as given, so they must carry their own line ends and the blank line after
		// them.
		StringBuilder s = new StringBuilder(d + "BEGIN " + label + d + "\n" + headers);
		String body = Base64.getEncoder().encodeToString(der);
		// Lines of lineLength characters, the last one shorter: 100 characters at 64 give 64 and
		// 36.
		for (int i = 0; i < body.length(); i += lineLength) s.append(body, i, Math.min(body.length(), i + lineLength)).append("\n");
		return latin1Bytes(s.append(d + "END " + label + d + "\n").toString());
	}

	/** The DER inside the PEM block with the given label. */
	static byte[] fromPem(byte[] pem, String label) {
		String text = latin1String(pem), begin = "-----BEGIN " + label + "-----", end = "-----END " + label + "-----";
		// END must come after BEGIN.
		int start = text.indexOf(begin), stop = text.indexOf(end);
		if (start < 0 || stop < start) throw new CryptoException2(271, "Cannot find the \"" + label + "\" PEM block.");
		String body = text.substring(start + begin.length(), stop);
		// A ':' in the body means headers. The data then starts after the first blank line. CRs
		// are removed first, so "\r\n\r\n" counts as a blank line.
		int blank = body.indexOf(':') >= 0 ? body.replace("\r", "").indexOf("\n\n") : -1;
		if (blank >= 0) body = body.replace("\r", "").substring(blank + 2);
		try {
			return Base64.getMimeDecoder().decode(body.replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			throw new CryptoException2(271, "Bad Base64 data in the PEM block.");
		}
	}

	static String substring(String text, int from) { return text.substring(from); }
	static String substring(String text, int begin, int end) { return text.substring(begin, end); }
	static byte[] base64Encode(byte[] data, boolean unused) { return Base64.getEncoder().encode(data); }
	static byte[] base64Decode(String base64) { return Base64.getMimeDecoder().decode(base64); }
	static String toHex(int value) { return Integer.toHexString(value); }
	/**
	 * Big-endian: 0x01020304 gives {1, 2, 3, 4}.
	 */
	static byte[] intToBytes(int v) { return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v}; }
	static String decodeText(byte[] data, String charset) { return new String(data, Charset.forName(charset)); }
	/**
	 * False when either string is null.
	 */
	static boolean equalsIgnoreCase(String a, String b) { return a != null && a.equalsIgnoreCase(b); }
	/** Base64url (JWK) decoding. */
	static byte[] base64UrlDecode(String text) { return Base64.getUrlDecoder().decode(text.replace("=", "")); }
	/**
	 * Surrounding whitespace is allowed.
	 */
	static int parseInt(String text) { return Integer.parseInt(text.trim()); }
	static byte[] latin1Bytes(String text) { return text.getBytes(StandardCharsets.ISO_8859_1); }
	/** Base64url without padding (JWK). */
	static String base64UrlEncode(byte[] data) { return Base64.getUrlEncoder().withoutPadding().encodeToString(data); }

	/** Whether the data is binary rather than Base64 text. */
	static boolean isBinary(byte[] data) {
		// Any byte outside ASCII letters and digits, '+', '/', '=' and whitespace marks the data
		// binary. Base64url's '-' and '_' count as binary, and empty data does not.
		for (byte b : data) {
			char c = (char) (b & 0xFF);
			if (!(Character.isLetterOrDigit(c) && c < 128 || c == '+' || c == '/' || c == '=' || Character.isWhitespace(c))) return true;
		}
		return false;
	}

	static String utf8String(byte[] data) { return new String(data, StandardCharsets.UTF_8); }
	static long parseLong(String text) { return Long.parseLong(text.trim()); }
	static String latin1String(byte[] data) { return new String(data, StandardCharsets.ISO_8859_1); }
	static boolean isEmpty(String text) { return text == null || text.length() == 0; }

	/** Lower-case hex. */
	static String toHex(byte[] data) { return latin1String(HexCodec.encode(data, false)); }

	static byte[] hexToBytes(String hex) {
		return java.util.HexFormat.of().parseHex(hex);
	}
}
