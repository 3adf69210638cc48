package ZenvoZo;

/** A name and value of a URL query string. */
public class QueryParameter {
	public final String name, value;

	public QueryParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
