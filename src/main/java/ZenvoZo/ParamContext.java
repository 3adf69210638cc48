package ZenvoZo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ordered columns of a table. */
public class ParamContext implements DataContext {
	private final List<ColumnDefinition> columns = new ArrayList<>();
	private List<Object> parameters = new ArrayList<>();

	public ParamContext() {
	}

	public ParamContext(ColumnDefinition[] columns) {
		this.columns.addAll(Arrays.asList(columns));
	}

	public ColumnDefinition[] getColumns() {
		return columns.toArray(new ColumnDefinition[0]);
	}

	public int getCount() {
		return columns.size();
	}

	public ColumnDefinition getColumn(int i) {
		return columns.get(i);
	}

	public void add(ColumnDefinition column) {
		columns.add(column);
	}

	/** The java.sql.Types type of the named column (case-insensitive); VARCHAR when there is none. */
	public int getColumnType(String name) {
		for (ColumnDefinition c : columns)
			if (c.getName().equalsIgnoreCase(name)) return c.getSqlType();
		return 12;
	}

	public String getColumnName(int i) {
		return columns.get(i).getName();
	}

	public String getTableName(int i) {
		return columns.get(i).getTableName();
	}

	@Override
	public boolean isKeyColumn(int i) {
		return columns.get(i).isKey();
	}

	/** Keeps the columns whose CatalogName, SchemaName, TableName, ColumnName or attribute matches (op 5: LIKE). */
	public void filter(int op, String pattern, String attribute) {
		columns.removeIf(c -> !CatalogItem.matches(op, pattern, attribute.equalsIgnoreCase("ColumnName") ? c.getName()
				: attribute.equalsIgnoreCase("TableName") ? c.getTableName() : attribute.equalsIgnoreCase("SchemaName") ? c.getSchema()
				: attribute.equalsIgnoreCase("CatalogName") ? c.getCatalog() : c.getAttribute(attribute)));
	}

	/** The index of the named column (case-insensitive) of the table (any when null); -1 if there is none. */
	public int indexOf(String column, String table) {
		return find(column, table, true);
	}

	/** The index of the column by its exact name (the schema is not part of a column here); -1 if there is none. */
	public int findColumn(String schema, String column, String table) {
		return find(column, table, false);
	}

	public int findColumnIgnoreCase(String column, String table) {
		return find(column, table, true);
	}

	private int find(String column, String table, boolean ignoreCase) {
		for (int i = 0; i < columns.size(); i++) {
			ColumnDefinition c = columns.get(i);
			if ((ignoreCase ? c.getName().equalsIgnoreCase(column) : c.getName().equals(column))
					&& (table == null || table.equalsIgnoreCase(c.getTableName()))) return i;
		}
		return -1;
	}

	/** The values of the statement's ? parameters, for the filters a table sends to its API. */
	public List<Object> getParameters() {
		return parameters;
	}

	public void setParameters(List<Object> parameters) {
		this.parameters = parameters;
	}
}
