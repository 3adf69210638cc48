package ZenvoZo;

/** A column of a clause, with an optional alias (lower-cased when {@code ignoreCase}). */
public class ColumnRef extends Expression {
    private final SqlClause clause;
    private final String name;
    private final String alias;
    private final String tableAlias;

    public ColumnRef(SqlClause clause, String name) {
        this(clause, name, null, null, false);
    }

    public ColumnRef(SqlClause clause, String name, String alias, String tableAlias, boolean ignoreCase) {
        this.clause = clause;
        this.name = name;
        this.alias = ignoreCase && alias != null ? alias.toLowerCase() : alias;
        this.tableAlias = tableAlias;
    }

    public SqlClause getClause() {
        return clause;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getTableAlias() {
        return tableAlias;
    }
}
