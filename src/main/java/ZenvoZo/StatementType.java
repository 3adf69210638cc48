package ZenvoZo;

/** The kind of statement a table source runs. */
public enum StatementType {
	SELECT
}
