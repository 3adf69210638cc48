package ZenvoZo;

/** How columns are listed. */
public class ColumnOptions {
	public boolean loadKeys, refresh, loadDescriptions, showApiCallColumn;
}
