package ZenvoZo;

/** What a statement runs in: its connection, and how dates are written as text. */
public class ExecutionContext {
	/** Writes dates as {@code yyyy-MM-dd HH:mm:ss}. */
	public static class DateFormatter {
		public String format(DateValue date) {
			return date.toString();
		}
	}

	private final YouTubeConnection connection;
	private final DateFormatter dateFormatter = new DateFormatter();
	private NullPaddedList parameters = new NullPaddedList();

	public ExecutionContext(YouTubeConnection connection) {
		this.connection = connection;
	}

	public YouTubeConnection getConnection() {
		return connection;
	}

	/** The values of the statement's {@code ?} markers. */
	public NullPaddedList getParameters() {
		return parameters;
	}

	public void setParameters(NullPaddedList parameters) {
		this.parameters = parameters;
	}

	public DateFormatter getDateFormatter() {
		return dateFormatter;
	}
}
