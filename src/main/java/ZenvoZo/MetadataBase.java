package ZenvoZo;

/** A provider of metadata tables over a connection: its readers, connection and settings. */
public abstract class MetadataBase {
	protected MetadataBase(ConnectionProperties connection, Object options) {
	}

	public abstract void setConnection(ConnectionProperties connection);

	public abstract RowReader createReader(QueryRequest request) throws Exception;

	public abstract RowReader createUnsupportedReader(QueryRequest request) throws Exception;

	public abstract ConnectionProperties getConnection();

	public abstract PropertyIterator getSettings();
}
