package ZenvoZo;

import java.security.InvalidKeyException;
import java.util.Arrays;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** DES: in ECB (mode 1) or CBC, without padding (2) or with PKCS#5 padding; and DES key checks. */
class DesCipher extends CipherSpec {
	private static final byte[][] WEAK_KEYS = { { 1, 1, 1, 1, 1, 1, 1, 1 }, { -2, -2, -2, -2, -2, -2, -2, -2 },
			{ 31, 31, 31, 31, 14, 14, 14, 14 }, { -32, -32, -32, -32, -15, -15, -15, -15 } };
	int mode = 1;
	int padding = 2;

	DesCipher() {
		keyLength = 8;
	}

	/** Keeps the 8 key bytes at offset as the first two words of the schedule (the JDK's DES runs the rounds). */
	static void expandKey(byte[] key, int offset, int[] schedule) {
		if (key == null || key.length < offset + 8) throw new CryptoException2(101, "Invalid DES key length.");
		for (int i = 0; i < 8; i++) schedule[i / 4] = (schedule[i / 4] << 8) | (key[offset + i] & 255);
	}

	/** One of the 4 weak DES keys. */
	static boolean isWeakKey(byte[] key) {
		for (byte[] w : WEAK_KEYS)
			if (Arrays.equals(w, key)) return true;
		return false;
	}

	/** One of the 12 semi-weak DES keys. */
	static boolean isSemiWeakKey(byte[] key) {
		try {
			return key.length == 8 && DESKeySpec.isWeak(key, 0) && !isWeakKey(key);
		} catch (InvalidKeyException e) {
			return false;
		}
	}

	@Override
	public Cipher createCipher(byte[] key, byte[] iv) {
		return new AeadCipher("DES/" + (mode == 1 ? "ECB" : "CBC") + "/" + (padding == 2 ? "NoPadding" : "PKCS5Padding"),
				key, mode == 1 ? null : new IvParameterSpec(Arrays.copyOf(iv, 8)), null, encrypting);
	}
}
