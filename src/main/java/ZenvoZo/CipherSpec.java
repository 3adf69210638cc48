package ZenvoZo;

import java.security.SecureRandom;

/** A cipher algorithm with its key and IV, making a Cipher for a message. */
abstract class CipherSpec {
	protected byte[] key;
	protected byte[] iv = new byte[0];
	protected int keyLength = 16;
	/** The direction of the ciphers made. */
	protected boolean encrypting = true;

	public void setKey(byte[] key) {
		// A null key stays null, so getCipher generates a new key.
		this.key = key == null ? null : key.clone();
	}

	public void setIv(byte[] iv) {
		// The IV must not be null.
		this.iv = iv.clone();
	}

	/** Makes a random key of keyLength bytes. */
	public void generateKey() {
		key = new byte[keyLength];
		new SecureRandom().nextBytes(key);
	}

	public abstract Cipher createCipher(byte[] key, byte[] iv);

	/**
	 * By default there is no AAD handling; this gives the same cipher as createCipher.
	 */
	public Cipher createCipherWithAad(byte[] key, byte[] iv) {
		return createCipher(key, iv);
	}

	public Cipher getCipher() {
		// The generated key is kept, so later ciphers reuse it.
		if (key == null) generateKey();
		return createCipher(key, iv);
	}

	public Cipher getCipherWithAad() {
		if (key == null) generateKey();
		return createCipherWithAad(key, iv);
	}

	public Cipher createEncryptor() {
		// The direction is set before the cipher is made, so createCipher sees it.
		encrypting = true;
		return getCipher();
	}

	public Cipher createDecryptor() {
		encrypting = false;
		return getCipher();
	}
}
