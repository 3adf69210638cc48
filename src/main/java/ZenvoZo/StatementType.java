package ZenvoZo;

/** What a statement does; SELECT for every statement that returns rows. */
public enum StatementType {
    UNKNOWN, SELECT
}
