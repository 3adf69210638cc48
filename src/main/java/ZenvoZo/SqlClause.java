package ZenvoZo;

/** A clause of a SQL statement, such as the sub-select of a derived table. */
public class SqlClause {
}
