package ZenvoZo;

/** Receives the messages and the written blocks of a SymmetricCipher. */
public interface SymmetricCipherListener {
	void onMessage(int level, String message);

	void onBlock(long offset, int size);
}
