package ZenvoZo;

/** A table named in FROM, with its schema, catalog and alias (lower-cased when {@code ignoreCase}). */
public class NamedTable extends Expression {
    private final String name;
    private final String alias;
    private final String schemaName;
    private final String catalogName;

    public NamedTable(String name, String schemaName, String catalogName) {
        this(name, null, schemaName, false, catalogName);
    }

    public NamedTable(String name, String alias, String schemaName, boolean ignoreCase, String catalogName) {
        this.name = name;
        this.alias = ignoreCase && alias != null ? alias.toLowerCase() : alias;
        this.schemaName = schemaName;
        this.catalogName = catalogName;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public boolean hasAlias() {
        return alias != null;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getCatalogName() {
        return catalogName;
    }
}
