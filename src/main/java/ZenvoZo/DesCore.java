package ZenvoZo;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import javax.crypto.spec.SecretKeySpec;

/** Triple DES (EDE) on one 8-byte block, on the JDK's DES; a schedule holds the two words of its DES key. */
final class DesCore {
	private DesCore() {
	}

	/** The JDK's DES ciphers of a schedule (encrypt, decrypt) and the key they were made for. */
	private static final class Keyed {
		long key;
		javax.crypto.Cipher[] ciphers = new javax.crypto.Cipher[2];
	}

	/**
	 * Keyed by array identity, since int[] uses identity equals and hashCode. Weak keys drop
	 * entries once a schedule is unreachable.
	 */
	private static final Map<int[], Keyed> CIPHERS = Collections.synchronizedMap(new WeakHashMap<>());

	private static void des(byte[] block, int[] schedule, int mode) {
		// Word 0 is the high half of the 64-bit DES key.
		long keyBits = ((long) schedule[0] << 32) | (schedule[1] & 0xFFFFFFFFL);
		Keyed keyed = CIPHERS.get(schedule);
		try {
			// The ciphers are rebuilt when the schedule's contents changed since they were cached.
			if (keyed == null || keyed.key != keyBits) {
				keyed = new Keyed();
				keyed.key = keyBits;
				byte[] key = new byte[8];
				// Big-endian: byte 0 is the top 8 bits of word 0.
				for (int i = 0; i < 8; i++) key[i] = (byte) (keyBits >>> (56 - 8 * i));
				for (int m = 0; m < 2; m++) {
					keyed.ciphers[m] = javax.crypto.Cipher.getInstance("DES/ECB/NoPadding");
					// m + 1 is ENCRYPT_MODE (1) then DECRYPT_MODE (2), so ciphers[mode - 1] below
					// picks the matching cipher.
					keyed.ciphers[m].init(m + 1, new SecretKeySpec(key, "DES"));
				}
				CIPHERS.put(schedule, keyed);
			}
			// Works in place on the first 8 bytes of the block.
			keyed.ciphers[mode - 1].doFinal(block, 0, 8, block, 0);
		} catch (java.security.GeneralSecurityException e) {
			throw new CryptoException2(e, 104, "DES error: " + CryptoException2.messageOf(e));
		}
	}

	/** Encrypts the block in place: E(k3, D(k2, E(k1, block))). */
	static void processTripleBlock(byte[] block, int[] k1, int[] k2, int[] k3) {
		des(block, k1, javax.crypto.Cipher.ENCRYPT_MODE);
		des(block, k2, javax.crypto.Cipher.DECRYPT_MODE);
		des(block, k3, javax.crypto.Cipher.ENCRYPT_MODE);
	}

	/** Decrypts the block in place: D(k1, E(k2, D(k3, block))). */
	static void decryptTripleBlock(byte[] block, int[] k1, int[] k2, int[] k3) {
		// Undoes processTripleBlock by running its steps in reverse with inverse modes.
		des(block, k3, javax.crypto.Cipher.DECRYPT_MODE);
		des(block, k2, javax.crypto.Cipher.ENCRYPT_MODE);
		des(block, k1, javax.crypto.Cipher.DECRYPT_MODE);
	}
}
