/*
 * Sends a result set by handing the connection and its status flags to the cursor. moreResults
 * sets those flags so the client knows whether another result follows.
 */
package ZenvoZo;

/** A result set response. */
final class QueryResponse extends ResponseMessage {
    private final ResultCursor cursor;
    private final boolean moreResults;

    QueryResponse(ProtocolContext context, ConnectionInfo connection, ResultCursor cursor, boolean moreResults) {
        this.cursor = cursor;
        this.moreResults = moreResults;
    }

    @Override
    void write(ConnectionInfo out) throws Exception {
        cursor.write(out, out.status(moreResults));
    }
}
