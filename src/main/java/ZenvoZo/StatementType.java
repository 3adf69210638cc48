package ZenvoZo;

/** The kind of a statement. */
public enum StatementType {
	SELECT, INSERT, UPDATE, DELETE, UPSERT, UNKNOWN
}
