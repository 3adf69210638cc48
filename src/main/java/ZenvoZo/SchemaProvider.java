package ZenvoZo;

/** Lists the tables a store already holds. */
public interface SchemaProvider {
	java.util.List<String> getTableNames() throws Exception;
}
