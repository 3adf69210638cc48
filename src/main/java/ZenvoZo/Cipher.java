package ZenvoZo;

/** A keyed cipher transform for one message. */
abstract class Cipher {
	/** Transforms more data; returns the output that is ready. */
	abstract byte[] process(byte[] in, int off, int len);

	/** Ends the message; returns the rest of the output. */
	abstract byte[] finish();

	/** Transforms len bytes of in into out at outOff (a block cipher: whole blocks). */
	void processBlock(byte[] in, int inOff, int len, byte[] out, int outOff) {
		byte[] r = process(in, inOff, len);
		System.arraycopy(r, 0, out, outOff, r.length);
	}
}
