/*
 * Exception for a failed connection attempt that can carry a map of client-info statuses.
 * toSQLException turns it into a SQLClientInfoException that always uses SQL state 08001, whatever
 * state was given to the constructor.
 */
package ZenvoZo;

import java.sql.ClientInfoStatus;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

public class ConnectionFailureException extends DriverException {
	private static final String SQL_STATE_CONNECTION = "08001";
	private static final String CONNECTION_FAILURE_MESSAGE =
		"The connection was unable to be established to the application server or other server.";
	private Map<String, ClientInfoStatus> clientInfoStatuses;

	public ConnectionFailureException(String message, String sqlState) {
		super(1, message, sqlState);
	}

	public ConnectionFailureException(String message, String sqlState, Throwable cause) {
		super(1, message, sqlState, cause);
	}

	public ConnectionFailureException(String message, String sqlState, Map<String, ClientInfoStatus> clientInfoStatuses,
									  Throwable cause) {
		super(1, message, sqlState, cause);
		this.clientInfoStatuses = clientInfoStatuses;
	}

	@Override
	public SQLException toSQLException() {
		// When no map was given, an empty one is created and kept in the field, so the
		// SQLClientInfoException never gets a null map.
		if (clientInfoStatuses == null) {
			clientInfoStatuses = new Hashtable<String, ClientInfoStatus>();
		}

		return new SQLClientInfoException(getMessage(), SQL_STATE_CONNECTION, clientInfoStatuses, getCause());
	}
}
