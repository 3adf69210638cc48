package ZenvoZo;

/** The parameters of stored procedures of the catalog. */
public class CallableDescriptor extends CatalogList<ProcedureParam> {
}
