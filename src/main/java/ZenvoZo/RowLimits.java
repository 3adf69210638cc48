package ZenvoZo;

/** What a row limit asks for. */
public final class RowLimits {
	private RowLimits() {
	}

	/** A negative limit asks for the columns only; 0 means no limit. */
	public static boolean returnsNoRows(int maxRows) {
		return maxRows < 0;
	}
}
