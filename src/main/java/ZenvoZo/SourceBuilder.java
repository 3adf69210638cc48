/*
 * Fluent builder that copies a table or column source and can rename it or swap in a schema query.
 * The setters only store values, and build chooses its result by the runtime type of source.
 */
package ZenvoZo;

class SourceBuilder {
    private String sourceName = null;
    private boolean ignoreCase = false;
    private Object source = null;
    private QueryNode schemaOverride = null;

    /**
     * The one-argument form always lowercases the name at build time; the two-argument form leaves
     * that choice to the caller.
     */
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

    public SourceBuilder setSource(Object source) {
        this.source = source;
        return this;
    }

    public SourceBuilder setSchemaOverride(QueryNode schemaOverride) {
        this.schemaOverride = schemaOverride;
        return this;
    }

    public Object build() {
        // Plain named table: a given name becomes the second constructor argument. With no name,
        // the source is reused when its alias is null, and otherwise it is rebuilt with a null
        // alias.
        if (source instanceof NamedTable && !(source instanceof DerivedTable)) {
            if (sourceName != null) {
                return new NamedTable(((NamedTable) source).getReference(), ignoreCase ? sourceName.toLowerCase() : sourceName);
            }
            if (((NamedTable) source).getAlias() == null) {
                return source;
            } else {
                return new NamedTable(((NamedTable) source).getReference(), null);
            }
        }
        if (source instanceof DerivedTable) {
            // A derived table ignores sourceName and is rebuilt with a null second argument, using
            // schemaOverride as its query when that is set.
            return new DerivedTable(schemaOverride != null ? schemaOverride : ((DerivedTable) source).getQuery(), null);
        }
        if (source instanceof ColumnRef) {
            if (sourceName != null) {
                // A column ref keeps its name and takes its table alias from schemaOverride when
                // that is set. A given name, lowercased when ignoreCase is set, is passed as a
                // third argument.
                return new ColumnRef(schemaOverride != null ? schemaOverride.getTableAlias() : ((ColumnRef) source).getTableAlias(),
                        ((ColumnRef) source).getName(), ignoreCase ? sourceName.toLowerCase() : sourceName);
            } else {
                return new ColumnRef(schemaOverride != null ? schemaOverride.getTableAlias() : ((ColumnRef) source).getTableAlias(),
                        ((ColumnRef) source).getName());
            }
        }
        // Any other type, including null, is returned unchanged.
        return source;
    }
}
