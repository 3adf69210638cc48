package ZenvoZo;

import javax.crypto.spec.GCMParameterSpec;

/** AES in GCM: the nonce (or else the IV) starts the counter; tags of 32, 64 and 96-128 bits. */
class AesGcmCipher extends AbstractAeadCipher {
	AesGcmCipher() {
		validTagLengths = new TagLengthRange[] { new TagLengthRange(96, 128, 8), new TagLengthRange(32, 64, 32) };
		setTagLength(128);
	}

	public AeadCipher createEngine(byte[] keyData, byte[] iv, byte[] nonce) {
		return createEngineWithAad(keyData, iv, nonce, null);
	}

	public AeadCipher createEngineWithAad(byte[] keyData, byte[] iv, byte[] nonce, byte[] aad) {
		byte[] n = nonce != null && nonce.length > 0 ? nonce : iv;
		if (n == null || n.length == 0) throw new CryptoException(103, "A nonce or IV is required.");
		return new AeadCipher("AES/GCM/NoPadding", keyData, new GCMParameterSpec(getTagLength(), n), aad, encrypting);
	}
}
