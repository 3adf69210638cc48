/*
 * Maps OpenPGP numeric identifiers for signature types, hash algorithms and public-key algorithms
 * to display names, and writes bytes as hex into a TextBuffer. Each lookup is a fixed switch, and
 * unlisted values give "Unknown (n)" with n in decimal.
 */
package ZenvoZo;

/** Names and texts of OpenPGP values (RFC 4880 §9, §5.2.1). */
final class ByteFormatter {
	private ByteFormatter() {
	}

	static String getErrorText(int code) {
		// Only code 114 has its own text; any other code reads as "Error n.".
		return code == 114 ? "The key ID is empty." : "Error " + code + ".";
	}

	static String signatureTypeName(int type) {
		switch (type) {
			case 0x00: return "Binary document";
			case 0x01: return "Canonical text document";
			case 0x02: return "Standalone";
			case 0x10: return "Generic certification";
			case 0x11: return "Persona certification";
			case 0x12: return "Casual certification";
			case 0x13: return "Positive certification";
			case 0x18: return "Subkey binding";
			case 0x19: return "Primary key binding";
			case 0x1F: return "Direct key";
			case 0x20: return "Key revocation";
			case 0x28: return "Subkey revocation";
			case 0x30: return "Certification revocation";
			case 0x40: return "Timestamp";
			case 0x50: return "Third-party confirmation";
			default: return "Unknown (" + type + ")";
		}
	}

	static String hashAlgorithmName(int id) {
		switch (id) {
			case 1: return "MD5";
			case 2: return "SHA1";
			case 3: return "RIPEMD160";
			case 8: return "SHA256";
			case 9: return "SHA384";
			case 10: return "SHA512";
			case 11: return "SHA224";
			default: return "Unknown (" + id + ")";
		}
	}

	static String publicKeyAlgorithmName(int id) {
		switch (id) {
			case 1: return "RSA";
			case 2: return "RSA Encrypt-Only";
			case 3: return "RSA Sign-Only";
			case 16: return "Elgamal";
			case 17: return "DSA";
			case 18: return "ECDH";
			case 19: return "ECDSA";
			case 22: return "EdDSA";
			default: return "Unknown (" + id + ")";
		}
	}

	/** Appends the first count bytes (all when fewer) as upper-case hex. */
	static void appendHex(byte[] data, int count, TextBuffer out) {
		// The & 255 keeps a negative byte to two digits, so -1 prints as FF rather than FFFFFFFF.
		// A count past the array stops at its end, and a negative count writes nothing.
		for (int i = 0; i < Math.min(count, data.length); i++) out.append(String.format("%02X", data[i] & 255));
	}
}
