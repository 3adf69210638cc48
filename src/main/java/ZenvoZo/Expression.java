package ZenvoZo;

/** A node of a SQL statement's tree. */
public abstract class Expression {
}
