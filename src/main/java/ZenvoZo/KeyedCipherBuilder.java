package ZenvoZo;

/** RC4: each Cipher made keeps its key stream across calls. */
class KeyedCipherBuilder extends CipherSpec {
	@Override
	public Cipher createCipher(byte[] key, byte[] iv) {
		return new AeadCipher("ARCFOUR/ECB/NoPadding", key, null, null, encrypting);
	}
}
