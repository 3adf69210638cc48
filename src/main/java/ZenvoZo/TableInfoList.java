package ZenvoZo;

/** The tables and views of the catalog. */
public class TableInfoList extends CatalogList<TableInfo> {
}
