package ZenvoZo;

import java.sql.SQLException;

/**
 * A driver failure with its SQLState, turned into the {@link SQLException} a JDBC caller sees.
 */
public class DriverException extends Exception {
	private final int kind;
	private final String sqlState;

	public DriverException(int kind, String message, String sqlState) {
		this(kind, message, sqlState, null);
	}

	public DriverException(int kind, String message, String sqlState, Throwable cause) {
		super(message, cause);
		this.kind = kind;
		this.sqlState = sqlState;
	}

	/** The JDBC form of this failure: message, SQLState, the kind as vendor code, and the cause. */
	public SQLException toSQLException() {
		return new SQLException(getMessage(), sqlState, kind, getCause());
	}
}
