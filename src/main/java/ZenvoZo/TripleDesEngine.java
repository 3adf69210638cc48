/*
 * Triple DES over 8-byte blocks. The constructor expands the key into three 32-int schedules, and
 * process runs each block through all three in the direction set by opMode.
 */
package ZenvoZo;

class TripleDesEngine extends BlockCipherBase {
	private int[] key1Schedule = new int[32];
	private int[] key2Schedule = new int[32];
	private int[] key3Schedule = new int[32];

	TripleDesEngine(byte[] key, byte[] iv, int padding, int chainingMode, int xorWidth) {
		super(iv, 8, 8, padding, chainingMode, xorWidth);
		DesCipher.expandKey(key, 0, key1Schedule);
		DesCipher.expandKey(key, 8, key2Schedule);
		// A 24-byte key gives three independent schedules. Any other length reuses the first
		// schedule as the third.
		if (key.length == 24) {
			key3Schedule = new int[32];
			DesCipher.expandKey(key, 16, key3Schedule);
		} else
			key3Schedule = key1Schedule; // two-key variant reuses the first key

		keyReady = true;
		engineReady = true;
	}

	@Override
	protected void process() throws Exception {
		// Modes 3 and 4 decrypt, and every other mode encrypts.
		if (opMode == 3 || opMode == 4) DesCore.decryptTripleBlock(block, key1Schedule, key2Schedule, key3Schedule); else
		DesCore.processTripleBlock(block, key1Schedule, key2Schedule, key3Schedule);
	}
}
