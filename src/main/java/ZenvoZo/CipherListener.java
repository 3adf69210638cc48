/*
 * Callback for cipher progress: messages by level, status codes, data blocks and commands.
 */
package ZenvoZo;

public interface CipherListener {
	public void onMessage(int level, String message);

	public void onStatus(int status);

	public void onBlock(int messageType, long offset, int size, byte[] buffer);

	public void onCode(int command);
}
