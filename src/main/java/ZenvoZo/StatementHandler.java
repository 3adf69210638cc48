package ZenvoZo;

/** A handler of one kind of statement command of a session. */
abstract class StatementHandler {
    protected final ProtocolContext context;
    protected final ConnectionInfo connection;

    protected StatementHandler(ProtocolContext context, ConnectionInfo connection) {
        this.context = context;
        this.connection = connection;
    }

    public abstract ResponseMessage execute(ExecutePacket packet) throws Exception;

    ResultSet2 createResultSet(String sql) {
        return new ResultSet2(context.getJdbc(), sql);
    }
}
