package ZenvoZo;

/** A prepared statement of a session: its id, statement, parameter and column definitions, and long parameter data. */
final class ResultDescriptor {
    long id;
    StatementInfo statement;
    FieldDescriptor[] parameters;
    /** The data sent with COM_STMT_SEND_LONG_DATA, per parameter (byte[] or null). */
    Object[] parameterValues;
    /** The parameter types the client last sent; an execution that sends none uses these. */
    int[] parameterTypes;
    FieldDescriptor[] columns;
}
