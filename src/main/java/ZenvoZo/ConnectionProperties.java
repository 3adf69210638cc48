package ZenvoZo;

/** The connection as the metadata layer sees it: the columns of its tables. */
public interface ConnectionProperties {
	ColumnDefinition[] getColumnDefinitions(String catalog, String schema, String table) throws Exception;
}
