package ZenvoZo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ordered columns of a table. */
public class ParamContext {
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

	/** The values of the statement's ? parameters, for the filters a table sends to its API. */
	public List<Object> getParameters() {
		return parameters;
	}

	public void setParameters(List<Object> parameters) {
		this.parameters = parameters;
	}
}
