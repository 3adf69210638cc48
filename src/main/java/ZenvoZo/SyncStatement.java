package ZenvoZo;

import java.util.ArrayList;
import java.util.List;

/** A statement of an updategram's sync block: its SQL with {@code ?} markers and their parameters, in order. */
public class SyncStatement {
	private final String sql;
	public List<SyncParameter> parameters = new ArrayList<>();

	public SyncStatement(String sql) {
		this.sql = sql;
	}

	public String getSql() {
		return sql;
	}
}
