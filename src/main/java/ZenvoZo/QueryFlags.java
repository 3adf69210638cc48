package ZenvoZo;

/** The options of a query run. */
public final class QueryFlags {
	/** Only the columns of the result are wanted (PreparedStatement.getMetaData before executing). */
	public static final int SCHEMA_ONLY = 1;

	private QueryFlags() {
	}

	public static boolean isSchemaOnly(int options) {
		return (options & SCHEMA_ONLY) != 0;
	}
}
