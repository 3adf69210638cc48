/*
 * Declares logging callbacks for leveled queries, row-count results, cache-flagged queries and
 * plain messages.
 */
package ZenvoZo;

public interface QueryLogger {

    void log(int level, String query);

    void logRows(long rowCount, int seconds, int thread, boolean[] flags);

    void logFlag(String query, boolean fromCache);

    void logMessage(String message);

}
