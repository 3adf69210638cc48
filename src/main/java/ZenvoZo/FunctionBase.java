package ZenvoZo;

/** A SQL function with its name, result type and argument count range. */
public abstract class FunctionBase {
    protected final Connector connector;
    protected final String name;
    protected final int type;
    protected final int minArgs;
    protected final int maxArgs;

    protected FunctionBase(Connector connector, String name, int type, int minArgs, int maxArgs) {
        this.connector = connector;
        this.name = name;
        this.type = type;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    public abstract Object evaluate(Object[] args) throws Exception;
}
