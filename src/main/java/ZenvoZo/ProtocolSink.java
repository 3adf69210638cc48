/*
 * Declares the callbacks a protocol writer implements to emit errors, warnings, status codes, OK
 * results, user and privilege rows, scramble data, text, counts, and indexed or blob values to a
 * client; the shown code fixes no order in which they must be called.
 */
package ZenvoZo;

public interface ProtocolSink
{
	public void sendError(int code, String message);
	public void sendTableError(String commandName, int code, String message);
	public void sendWarning(int code, String message);
	public void sendStatus(int code);
	public void sendOk(int affectedCount, String message);
	public void sendUser(String username, String hostname);
	public void sendFieldError(int code, String field, String message);
	public void sendFlags(String info, boolean[] statusBits);
	public void sendPrivilege(String username, String hostname, String dbname, String tableName, String columnName, boolean privilegeValue);
	public void sendScramble(byte[] seedBytes, String password, String authPlugin, String secret, boolean[] strangeValues);
	public void sendText(String text);
	public void sendCount(int count);
	public void sendIndexed(String field, int length, String value);
	public void sendBlob(int length, long bits, int numPosition, byte[] value);
}
