package ZenvoZo;

import java.util.Hashtable;

/** Binds the column references of a query on a metadata table to the table's columns: an unknown one is refused. */
public class MetadataQueryBinder {
	/** @param connection the connection whose metadata tables are queried */
	public MetadataQueryBinder(FunctionContext connection) {
	}

	/** Binds the unqualified column references of the select list and WHERE of the query's table. */
	public void prepare(SqlQuery query, Hashtable<String, ParamContext> tables) throws ConnectionException {
		QueryNode select = query.getSelect();
		ParamContext schema = tables.get(select.getTableName().toLowerCase());
		if (schema == null) return;
		TableMetadata binder = new TableMetadata(select.getTableName(), null, schema);
		for (NamedNodeBase item : select.getColumns()) bind(item, binder);
		if (select.getWhere() != null) bind(select.getWhere(), binder);
	}

	private static void bind(Expression e, TableMetadata binder) throws ConnectionException {
		if (e instanceof ColumnRef && !((ColumnRef) e).isStar() && ((ColumnRef) e).getTableAlias() == null) binder.bind((ColumnRef) e);
		for (Expression c : e.children()) bind(c, binder);
	}
}
