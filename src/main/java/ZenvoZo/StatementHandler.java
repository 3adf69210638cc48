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

    /**
     * Each call makes a new statement on the context's JDBC object; none is reused.
     */
    DriverStatement createStatement(String sql) {
        return new DriverStatement(context.getJdbc(), sql);
    }
}
