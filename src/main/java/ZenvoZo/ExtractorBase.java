package ZenvoZo;

/** How a dialect writes identifiers in the SQL text of a node. */
public abstract class ExtractorBase {
	/** The identifier quoted for the dialect. */
	public abstract String quote(String identifier);
}
