package ZenvoZo;

/** DES. */
class DesCipher {
	/** Keeps the 8 key bytes at offset as the first two words of the schedule (the JDK's DES runs the rounds). */
	static void expandKey(byte[] key, int offset, int[] schedule) {
		if (key == null || key.length < offset + 8) throw new CryptoException2(101, "Invalid DES key length.");
		for (int i = 0; i < 8; i++) schedule[i / 4] = (schedule[i / 4] << 8) | (key[offset + i] & 255);
	}
}
