package ZenvoZo;

/** The result of a statement that changes rows: no columns, no rows, the number of rows changed. */
public class UpdateCountResult extends RowListResult {
	private final int count;

	public UpdateCountResult(int count) {
		super(new ColumnInfo[0], null);
		this.count = count;
	}

	@Override
	public int getUpdateCount() {
		return count;
	}
}
