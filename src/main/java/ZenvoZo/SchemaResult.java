package ZenvoZo;

import java.util.ArrayList;
import java.util.Arrays;

/** The columns of a query's result, without its rows: the query is described, not run. */
public class SchemaResult extends RowListResult {
	@SuppressWarnings("unchecked")
	public SchemaResult(ArrayList columns, QueryNode select, YouTubeConnection connection, QueryOperation operation) throws Exception {
		super(new QueryEngine(connection).describe(select, operation == null ? null : operation.statement.getBindings()), null);
		columns.addAll(Arrays.asList(getColumns()));
	}
}
