package ZenvoZo;

/** A connection as the catalog sees it: the provider of each table. */
public interface CatalogConnection {
	MetadataProvider getProvider(TableName table);
}
