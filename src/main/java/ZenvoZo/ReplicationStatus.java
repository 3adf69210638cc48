package ZenvoZo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** A cursor over the replication jobs kept for a replication context (the cache store of a connection). */
public class ReplicationStatus {
	/** A replication job and the outcome of its last run. */
	public static class Job {
		public String replicateId, query, source, destination, other, info, status;
		public DateValue lastModTime, lastRunTime;
		public long affectedRows;
	}

	private static final Map<Object, List<Job>> jobs = new ConcurrentHashMap<>();
	private final List<Job> list;
	private ReplicateRequest filter;
	private int pos = -1;

	private ReplicationStatus(List<Job> list) {
		this.list = list;
	}

	public static ReplicationStatus open(FunctionContext connection, Object context) {
		return new ReplicationStatus(context == null ? List.of() : jobs.getOrDefault(context, List.of()));
	}

	/** Records a job of a replication context, or its new state (same id). */
	public static void record(Object context, Job job) {
		List<Job> l = jobs.computeIfAbsent(context, k -> new CopyOnWriteArrayList<>());
		l.removeIf(j -> j.replicateId.equals(job.replicateId));
		l.add(job);
	}

	/** Only the jobs that copy the table the request names (null: all). */
	public void setFilter(ReplicateRequest filter) {
		this.filter = filter;
	}

	public boolean next() {
		while (++pos < list.size())
			if (filter == null || StringUtils.equalsIgnoreCase(filter.getSource(), list.get(pos).source)) return true;
		return false;
	}

	public String getReplicateId() {
		return list.get(pos).replicateId;
	}

	public String getQuery() {
		return list.get(pos).query;
	}

	public String getSource() {
		return list.get(pos).source;
	}

	public String getDestination() {
		return list.get(pos).destination;
	}

	public String getOther() {
		return list.get(pos).other;
	}

	public String getInfo() {
		return list.get(pos).info;
	}

	public String getStatus() {
		return list.get(pos).status;
	}

	public DateValue getLastModTime() {
		return list.get(pos).lastModTime;
	}

	public DateValue getLastRunTime() {
		return list.get(pos).lastRunTime;
	}

	public long getAffectedRows() {
		return list.get(pos).affectedRows;
	}
}
