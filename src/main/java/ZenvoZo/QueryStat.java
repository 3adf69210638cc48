package ZenvoZo;

/** A statement run on a connection: its id, connection, text, start, whether it still runs, and the rows it changed. */
public class QueryStat {
	public String id, connectionId, sql;
	public boolean running;
	public DateValue startTime;
	public long affectedRows;
}
