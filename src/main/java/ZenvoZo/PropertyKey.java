/*
 * Lists the keys a PropertyBag can hold. PropertyIterator visits them in this declaration order,
 * so reordering the constants changes the iteration order.
 */
package ZenvoZo;

/** The capability and option keys of a PropertyBag. */
public enum PropertyKey {
    BatchOperationMode, CustomizedSysCatalogs, CustomizedSysTableColumns, CustomizedSysTables, CustomizedSysViewColumns,
    CustomizedSysViews, CustomizedTableTypeExtension, Dialect, EnableEFAdvancedQuery, ExpandCatalogSchemas,
    IdentifierCloseQuote, IdentifierOpenQuote, IdentifierPattern, KeyProperties, NumericFunctions, PreferredCacheOptions,
    ReplicationSkipTables, ReplicationTimeCheckColumns, SortTables, StringFunctions, SupportDeleteAll, SupportNoTableQuery,
    SupportSchemaOnlyQuery, SupportTransaction, SupportsMultipleCatalogs, SupportsMultipleSchemas, TimeDateFunctions
}
