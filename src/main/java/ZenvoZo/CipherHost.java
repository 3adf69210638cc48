package ZenvoZo;

/** What a cipher engine reports to the component that owns it. */
interface CipherHost {
	void forwardMessage(int level, String message);

	void forwardBlock(long offset, int size);
}
