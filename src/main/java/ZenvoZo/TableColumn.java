package ZenvoZo;

/** An output column of a query: its label and description. */
public class TableColumn {
	private final String label;
	private final ColumnInfo info;

	public TableColumn(String label, ColumnInfo info) {
		this.label = label;
		this.info = info;
	}

	public String getLabel() {
		return label;
	}

	public ColumnInfo getInfo() {
		return info;
	}
}
