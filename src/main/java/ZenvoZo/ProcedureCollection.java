package ZenvoZo;

/** The stored procedures of the catalog. */
public class ProcedureCollection extends CatalogList<ProcedureInfo> {
}
