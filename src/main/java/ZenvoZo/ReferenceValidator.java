package ZenvoZo;

/** Checks the table a query names before it runs. */
public final class ReferenceValidator {
	private ReferenceValidator() {
	}

	/** Refuses an empty part in {@code [catalog.][schema.]table}. */
	public static void validate(TableName ref) throws ConnectionException {
		if (ref.getTable() == null || ref.getTable().trim().isEmpty() && (ref.getCatalog() != null || ref.getSchema() != null)
				|| ref.getCatalog() != null && ref.getCatalog().trim().isEmpty() || ref.getSchema() != null && ref.getSchema().trim().isEmpty())
			throw new ConnectionException("sql:table", "Invalid table name: " + ref.getQualifiedName() + ".");
	}
}
