package ZenvoZo;

/**
 * Rewrites table references: table names can be truncated to a maximum
 * length, and catalog and schema names are kept, filled in from defaults
 * when missing, or dropped, depending on the flags.
 */
final class DefaultNameRewriter extends BaseQueryRewriter {
    /** Flag for the table name part */
    public static final int FLAG_TABLE   = 0x00000001;
    /** Flag for the schema name part */
    public static final int FLAG_SCHEMA  = 0x00000002;
    /** Flag for the catalog name part */
    public static final int FLAG_CATALOG = 0x00000004;
    /** Short hand for FLAG_TABLE | FLAG_SCHEMA | FLAG_CATALOG */
    public static final int FLAG_ALL     = FLAG_TABLE  | FLAG_SCHEMA  |
                                           FLAG_CATALOG;

    private int maxLength = -1;
    /**
     * By default every part is kept and, with maxLength -1, nothing is truncated.
     */
    private int flags = FLAG_ALL;
    private String defaultCatalog = null;
    private String defaultSchema = null;

    /**
     * Creates a new rewriter for converting table references
     */
    public DefaultNameRewriter() {
    }

    /**
     * Set the maximum length of the table identifier. This only applies
     * to the table name and not to the catalog and schema parts.
     *
     * @param maxLength maximum length, values of 0 or less mean no limit
     *          (default -1)
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Defines which of the catalog and schema parts are kept in the
     * rewritten table reference.
     *
     * @param flags a combination of
     *          {@link #FLAG_TABLE},
     *          {@link #FLAG_SCHEMA},
     *          {@link #FLAG_CATALOG}
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Defines the default catalog name if missing in table reference.
     * This is only used if the table reference does not contain the
     * catalog name.
     *
     * @param defaultCatalog default catalog name
     * @see #setFlags(int)
     */
    public void setDefaultCatalog(String defaultCatalog) {
        this.defaultCatalog = defaultCatalog;
    }

    /**
     * Defines the default schema name if missing in table reference.
     * This is only used if the table reference does not contain a
     * schema name.
     *
     * @param defaultSchema default schema name
     * @see #setFlags(int)
     */
    public void setDefaultSchema(String defaultSchema) {
        this.defaultSchema = defaultSchema;
    }

    /** {@inheritDoc} */
    @Override
    protected TableInfo replaceTableNames(TableInfo table) throws Exception {
        // Only table references are rewritten; other object types reach the superclass unchanged.
        if (objectType == ObjectType.TABLE) {
            String catalog = null;
            String origCatalog = table.getCatalog();
            // A cleared flag drops the part even when the reference names it; a set flag keeps it,
            // falling back to the default only when missing.
            if ((flags & FLAG_CATALOG) > 0) {
                catalog = (origCatalog!=null) ? origCatalog : defaultCatalog;
            }

            String schema = null;
            String origSchema = table.getSchema();
            if ((flags & FLAG_SCHEMA) > 0) {
                schema = (origSchema!=null) ? origSchema : defaultSchema;
            }

            String origName = table.getName();
            String name = origName;
            // Only the table name is cut, and only when the limit is positive; with maxLength 8,
            // "customer_orders" becomes "customer".
            if (maxLength > 0 && name != null && name.length() > maxLength) {
                name = name.substring(0, maxLength);
            }

            // A new TableInfo is built only if catalog, schema or name differ, so unchanged
            // references pass through as the same object.
            boolean modified = false;
            modified |= !StringUtils.equalsNullable(origCatalog, catalog);
            modified |= !StringUtils.equalsNullable(origSchema, schema);
            modified |= !StringUtils.equalsNullable(origName, name);
            if (modified) {
                // Without an alias, the original untruncated name becomes the alias.
                table = new TableInfo(catalog, schema, name,
                        (table.hasAlias())?table.getAlias():origName,
                        table.getType(), table.getComment(), table.getOwner(),
                        table.getSource(),
                        table.getOptions());
            }
        }

        return super.replaceTableNames(table);
    }

    /** {@inheritDoc} */
    @Override
    protected NamedNodeBase rewriteQuery(NamedNodeBase node) throws Exception {
        if (node instanceof NamedQueryNode) {
            QueryNodeWrapper wrapper = (QueryNodeWrapper)node.getQueryWrapper();
            QueryNode query = (QueryNode) wrapper.getQueryNode().clone();

            // Rewrite the table references of a copy of the query
            TableNameChecker checker = new TableNameChecker(query);
            // The copy replaces the node only when renaming reports a change; otherwise the
            // original node goes on.
            if (renameTables(checker)) {
                // Keep the modified copy
                node = new NamedQueryNode(node.getAlias(),
                                    new QueryNodeWrapper(query));
            }
        }

        // Superclass rewriting runs on whichever node was kept.
        node = super.rewriteQuery(node);
        return node;
    }

}
