package ZenvoZo;

import javax.crypto.spec.SecretKeySpec;

/** Triple DES (EDE) on one 8-byte block, on the JDK's DES; a schedule holds the two words of its DES key. */
final class DesCore {
	private DesCore() {
	}

	private static void des(byte[] block, int[] schedule, int mode) {
		byte[] key = new byte[8];
		for (int i = 0; i < 8; i++) key[i] = (byte) (schedule[i / 4] >>> (24 - 8 * (i % 4)));
		try {
			javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DES/ECB/NoPadding");
			c.init(mode, new SecretKeySpec(key, "DES"));
			c.doFinal(block, 0, 8, block, 0);
		} catch (java.security.GeneralSecurityException e) {
			throw new CryptoException2(e, 104, "DES error: " + CryptoException2.a(e));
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
		des(block, k3, javax.crypto.Cipher.DECRYPT_MODE);
		des(block, k2, javax.crypto.Cipher.ENCRYPT_MODE);
		des(block, k1, javax.crypto.Cipher.DECRYPT_MODE);
	}
}
