package ZenvoZo;

/** A keyed cipher transform for one message. */
abstract class Cipher {
	/** Transforms more data; returns the output that is ready. */
	abstract byte[] process(byte[] in, int off, int len);

	/** Ends the message; returns the rest of the output. */
	abstract byte[] finish();
}
