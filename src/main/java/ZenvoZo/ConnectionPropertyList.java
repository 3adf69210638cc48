package ZenvoZo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The documented connection properties as rows of sys_connection_props, one {@link ConnectionParams} per
 * property with the columns {@link #COLUMNS}. {@link #finish()} masks the values of sensitive properties.
 */
public class ConnectionPropertyList {
	/** Kind of a row in the eleven-column layout, the only kind there is. */
	public static final int DEFAULT_TYPE = 0;
	public static final String[] COLUMNS = { "Name", "ShortDescription", "Type", "Values", "Default", "Category",
			"Required", "Value", "IsSessionProperty", "IsSensitive", "PropertyName" };
	static final String MASK = "********";

	private final List<ConnectionParams> rows = new ArrayList<>();
	private boolean finished;

	/** Splits a flat array into rows of {@link #COLUMNS}.length values. */
	public ConnectionPropertyList(String[] flat) {
		for (int i = 0; i + COLUMNS.length <= flat.length; i += COLUMNS.length) {
			addRow(Arrays.copyOfRange(flat, i, i + COLUMNS.length), DEFAULT_TYPE);
		}
	}

	public int size() {
		return rows.size();
	}

	public ConnectionParams getRow(int index) {
		return rows.get(index);
	}

	/** Appends a row of {@link #COLUMNS}.length values in column order. */
	public void addRow(String[] values, int type) {
		if (finished) {
			throw new IllegalStateException("The connection property list is finished.");
		}
		if (values.length != COLUMNS.length) {
			throw new IllegalArgumentException("A connection property row has " + COLUMNS.length + " values.");
		}
		ConnectionParams row = ParamsFactory.create();
		for (int i = 0; i < values.length; i++) {
			row.set(COLUMNS[i], values[i]);
		}
		rows.add(row);
	}

	/** Ends the list: no more rows, and the value of every sensitive property is masked. */
	public void finish() {
		finished = true;
		for (ConnectionParams row : rows) {
			String value = row.get("Value");
			if (value != null && !value.isEmpty() && ("true".equalsIgnoreCase(row.get("IsSensitive"))
					|| YoutubeConnectionProperties.instance.isSensitive(row.get("PropertyName")))) {
				row.set("Value", MASK);
			}
		}
	}

	public List<ConnectionParams> getRows() {
		return finished ? Collections.unmodifiableList(rows) : rows;
	}
}
