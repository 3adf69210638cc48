package ZenvoZo;

/** A value of the SQL engine. */
public class Value {
    private final Object value;

    public Value(Object value) {
        this.value = value;
    }

    /** The value as text, or {@code def} when it is null. */
    public String asString(String def) {
        return value == null ? def : value.toString();
    }
}
