package ZenvoZo;

class SourceBuilder {
    private String sourceName = null;
    private boolean ignoreCase = false;
    private Expression source = null;
    private SqlClause schemaOverride = null;

    public SourceBuilder setSourceName(String sourceName) {
        this.sourceName = sourceName;
        this.ignoreCase = true;
        return this;
    }

    public SourceBuilder setSourceName(String sourceName, boolean convertToLowerCase) {
        this.sourceName = sourceName;
        this.ignoreCase = convertToLowerCase;
        return this;
    }

    public SourceBuilder setSource(Expression source) {
        this.source = source;
        return this;
    }

    public SourceBuilder setSchemaOverride(SqlClause schemaOverride) {
        this.schemaOverride = schemaOverride;
        return this;
    }

    public Expression build() {
        if (source instanceof NamedTable) {
            if (sourceName != null) {
                return new NamedTable(((NamedTable) source).getName(), sourceName, ((NamedTable) source).getSchemaName(), ignoreCase, ((NamedTable) source).getCatalogName());
            }
            if (!((NamedTable) source).hasAlias()) {
                return source;
            } else {
                return new NamedTable(((NamedTable) source).getName(), ((NamedTable) source).getSchemaName(), ((NamedTable) source).getCatalogName());
            }
        }
        if (source instanceof DerivedTable) {
            return new DerivedTable(schemaOverride != null ? schemaOverride : ((DerivedTable) source).getClause());
        }
        if (source instanceof ColumnRef) {
            if (sourceName != null) {
                return new ColumnRef(schemaOverride != null ? schemaOverride : ((ColumnRef) source).getClause(),
                        ((ColumnRef) source).getName(), sourceName, null, ignoreCase);
            } else {
                return new ColumnRef(schemaOverride != null ? schemaOverride : ((ColumnRef) source).getClause(),
                        ((ColumnRef) source).getName());
            }
        }
        return source;
    }
}
