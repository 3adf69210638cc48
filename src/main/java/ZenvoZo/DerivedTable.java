package ZenvoZo;

/** A sub-select used as a table. */
public class DerivedTable extends Expression {
    private final SqlClause clause;

    public DerivedTable(SqlClause clause) {
        this.clause = clause;
    }

    public SqlClause getClause() {
        return clause;
    }
}
