/*
 * Callback that receives byte buffers, split into input and output.
 */
package ZenvoZo;

public interface ByteHandler {
	public void onInput(byte[] buffer);

	public void onOutput(byte[] buffer);
}
