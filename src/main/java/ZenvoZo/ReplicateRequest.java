package ZenvoZo;

/** A {@code REPLICATE [destination] [SELECT … FROM] source} statement: the table it copies. */
public class ReplicateRequest {
	private final String source;

	public ReplicateRequest(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}
}
