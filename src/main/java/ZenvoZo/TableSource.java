package ZenvoZo;

/** Takes the rows a request reads. */
public interface TableSource {
	void handleRow(ConnectionParams row) throws ConnectionException;

	String getSourceName();
}
