package ZenvoZo;

import java.util.Hashtable;

/** A sys_ table as the FROM source of a metadata query: its name and its columns, the query bound to them. */
public class MetadataTableSource extends NamedTable {
	private final ParamContext schema;

	public MetadataTableSource(FunctionContext connection, MetadataQueryBinder binder, String catalog, String schema, String table,
			Hashtable<String, ParamContext> tables) {
		super(new TableName(catalog, schema, table), null);
		this.schema = tables.getOrDefault(table.toLowerCase(), new ParamContext());
	}

	public ColumnInfo[] getColumns() {
		ColumnDefinition[] c = schema.getColumns();
		ColumnInfo[] out = new ColumnInfo[c.length];
		for (int i = 0; i < c.length; i++)
			out[i] = c[i] instanceof ColumnInfo ? (ColumnInfo) c[i] : ColumnInfo.fromDefinition(i, c[i].getTableName(), c[i].getTableName(), c[i].getName(), c[i].getName(), c[i]);
		return out;
	}
}
