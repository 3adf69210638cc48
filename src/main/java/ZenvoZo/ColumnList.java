package ZenvoZo;

import java.util.ArrayList;

/** The list type of the SQL tree and the engine: select items, arguments, sort items, parameters. */
public class ColumnList<T> extends ArrayList<T> {
	public ColumnList() {
	}

	public ColumnList(int capacity) {
		super(capacity);
	}
}
