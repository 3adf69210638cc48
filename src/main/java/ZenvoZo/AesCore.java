/*
 * Implements the AES block cipher on a 16-byte state in column-major order, where byte 4*c+r is
 * row r of column c. initKey must run first. It fills the caller's table array with the forward
 * S-box, the inverse S-box and the round count, and fills the word array with the expanded key.
 * encryptBlock and decryptBlock then transform one block in place using both arrays.
 */
package ZenvoZo;

/**
 * The AES (FIPS-197) block transform on a word key schedule. The tables hold the S-box (0-255), its inverse
 * (256-511) and the round count (512).
 */
final class AesCore {
	private AesCore() {
	}

	private static int rotl8(int x, int s) {
		return ((x << s) | (x >>> (8 - s))) & 0xFF;
	}

	/**
	 * Multiplies in GF(2^8) by shift-and-add, reducing by 0x1B whenever doubling a carries out of
	 * bit 7; for example mul(0x57, 2) is 0xAE.
	 */
	private static int mul(int a, int b) {
		int r = 0;
		for (; b != 0; b >>= 1, a = ((a << 1) ^ ((a & 0x80) != 0 ? 0x1B : 0)) & 0xFF)
			if ((b & 1) != 0) r ^= a;
		return r;
	}

	/** Builds the tables and expands a 16, 24 or 32 byte key into 44, 52 or 60 words. */
	static void initKey(byte[] key, int[] w, int[] t) {
		if (key == null || (key.length != 16 && key.length != 24 && key.length != 32))
			throw new CryptoException2(101, "Invalid AES key length.");
		int p = 1, q = 1;
		// p visits all 255 nonzero bytes by repeated multiplication by 3 while q holds its
		// inverse, so the affine transform of q is the S-box entry for p; the loop ends when p
		// returns to 1.
		do {
			p = (p ^ (p << 1) ^ ((p & 0x80) != 0 ? 0x1B : 0)) & 0xFF;
			q ^= (q << 1) & 0xFF;
			q ^= (q << 2) & 0xFF;
			q ^= (q << 4) & 0xFF;
			if ((q & 0x80) != 0) q ^= 0x09;
			int x = q ^ rotl8(q, 1) ^ rotl8(q, 2) ^ rotl8(q, 3) ^ rotl8(q, 4) ^ 0x63;
			t[p] = x;
			t[256 + x] = p;
		} while (p != 1);
		// Zero has no inverse and the loop never reaches it, so its two entries are set directly.
		t[0] = 0x63;
		t[256 + 0x63] = 0;
		// A 16-byte key gives nk 4, 44 words and 10 rounds; a 32-byte key gives 60 words and 14
		// rounds.
		int nk = key.length / 4, words = 4 * (nk + 7), rcon = 1;
		t[512] = nk + 6;
		for (int i = 0; i < words; i++) {
			if (i < nk) {
				w[i] = ((key[4 * i] & 255) << 24) | ((key[4 * i + 1] & 255) << 16) | ((key[4 * i + 2] & 255) << 8) | (key[4 * i + 3] & 255);
				continue;
			}
			int temp = w[i - 1];
			// Every nk-th word is rotated, substituted and XORed with the round constant, which
			// doubles each time; 256-bit keys also substitute the word at position 4 of each
			// group.
			if (i % nk == 0) {
				temp = sub((temp << 8) | (temp >>> 24), t) ^ (rcon << 24);
				rcon = mul(rcon, 2);
			} else if (nk > 6 && i % nk == 4)
				temp = sub(temp, t);
			w[i] = w[i - nk] ^ temp;
		}
	}

	private static int sub(int v, int[] t) {
		return (t[v >>> 24] << 24) | (t[(v >>> 16) & 255] << 16) | (t[(v >>> 8) & 255] << 8) | t[v & 255];
	}

	private static void addKey(byte[] s, int[] w, int round) {
		for (int c = 0; c < 4; c++)
			for (int r = 0; r < 4; r++)
				s[4 * c + r] ^= (byte) (w[4 * round + c] >>> (24 - 8 * r));
	}

	/** SubBytes (or its inverse) and ShiftRows (or its inverse). */
	private static void subShift(byte[] s, int[] t, int box, int dir) {
		// Works from a copy because each output byte reads a byte that may already be overwritten;
		// dir 1 shifts row r left by r, dir -1 shifts it right, and the +4 keeps the index
		// non-negative.
		byte[] o = s.clone();
		for (int c = 0; c < 4; c++)
			for (int r = 0; r < 4; r++)
				s[4 * c + r] = (byte) t[box + (o[4 * ((c + dir * r + 4) % 4) + r] & 255)];
	}

	private static void mix(byte[] s, int a, int b, int c, int d) {
		for (int col = 0; col < 16; col += 4) {
			int s0 = s[col] & 255, s1 = s[col + 1] & 255, s2 = s[col + 2] & 255, s3 = s[col + 3] & 255;
			s[col] = (byte) (mul(s0, a) ^ mul(s1, b) ^ mul(s2, c) ^ mul(s3, d));
			s[col + 1] = (byte) (mul(s0, d) ^ mul(s1, a) ^ mul(s2, b) ^ mul(s3, c));
			s[col + 2] = (byte) (mul(s0, c) ^ mul(s1, d) ^ mul(s2, a) ^ mul(s3, b));
			s[col + 3] = (byte) (mul(s0, b) ^ mul(s1, c) ^ mul(s2, d) ^ mul(s3, a));
		}
	}

	static void encryptBlock(byte[] s, int[] w, int[] t) {
		int rounds = t[512];
		addKey(s, w, 0);
		for (int round = 1; round <= rounds; round++) {
			subShift(s, t, 0, 1);
			if (round < rounds) mix(s, 2, 3, 1, 1);
			addKey(s, w, round);
		}
	}

	static void decryptBlock(byte[] s, int[] w, int[] t) {
		int rounds = t[512];
		addKey(s, w, rounds);
		for (int round = rounds - 1; round >= 0; round--) {
			subShift(s, t, 256, -1);
			addKey(s, w, round);
			if (round > 0) mix(s, 14, 11, 13, 9);
		}
	}
}
