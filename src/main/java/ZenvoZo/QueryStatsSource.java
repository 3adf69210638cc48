package ZenvoZo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** The statements run in this process (the last {@value #KEEP}), as sys_querystats lists them. */
public final class QueryStatsSource {
	static final int KEEP = 1000;
	private static final List<QueryStat> stats = new ArrayList<>();
	private static final AtomicLong ids = new AtomicLong();

	private QueryStatsSource() {
	}

	/** Records a statement that starts running on a connection. */
	public static QueryStat start(String connectionId, String sql) {
		QueryStat s = new QueryStat();
		s.id = String.valueOf(ids.incrementAndGet());
		s.connectionId = connectionId;
		s.sql = sql;
		s.running = true;
		s.startTime = new DateValue();
		synchronized (stats) {
			stats.add(s);
			if (stats.size() > KEEP) stats.remove(0);
		}
		return s;
	}

	/** Marks a statement finished with the rows it changed (-1 for a query: none). */
	public static void finish(QueryStat s, int updateCount) {
		s.affectedRows = Math.max(updateCount, 0);
		s.running = false;
	}

	/** The statements of the connection and with the id given; null means any. */
	public static QueryStat[] find(String connectionId, String id) {
		List<QueryStat> out = new ArrayList<>();
		synchronized (stats) {
			for (QueryStat s : stats)
				if ((connectionId == null || connectionId.equals(s.connectionId)) && (id == null || id.equals(s.id))) out.add(s);
		}
		return out.toArray(new QueryStat[0]);
	}
}
