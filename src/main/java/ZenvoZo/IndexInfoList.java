package ZenvoZo;

/** The indexes of the catalog. */
public class IndexInfoList extends CatalogList<IndexInfo> {
}
