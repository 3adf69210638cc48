package ZenvoZo;

/** The base of a table's select operation: what it reads from the request context it runs in. */
public abstract class BaseTableSource {
	/** A column whose value is copied from the query's input (or its other:default) into every row. */
	public static final String KEY_ATTRIBUTE = "other:mirrortooutput";
	/** The attribute naming how a column filters: single, optional, conditional, searchspecific, unsupported. */
	public static final String FILTER_KIND_KEY = "other:filter";
	/** RFC 3339, as the API takes dates. */
	public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	public static final int RESOLVE_OPTIONS = 0;

	protected String baseUrl;
	protected String attributeKey = FILTER_KIND_KEY;
	protected ParamContext columns;
	protected QueryNode query;
	protected QueryBuilder criteria;
	protected TableSession session;
	protected RequestContext requestProperties;

	/** Appends an item to a comma-separated list. */
	public static void appendItem(StringBuilder list, String item) {
		// No comma before the first item: "a", then "a,b".
		list.append(list.length() == 0 ? "" : ",").append(item);
	}

	/**
	 * Overridable, for sources that need an id written differently.
	 */
	protected void appendId(StringBuilder list, String id) {
		appendItem(list, id);
	}

	/** Takes the query, its columns and the row session from the context; the API parameters come from the query. */
	protected void prepare(RequestContext context, StatementType type) throws ConnectionException {
		// The session comes first; query, columns and properties are all taken from it.
		session = context.session;
		query = session.query;
		columns = session.columns;
		baseUrl = session.properties.get("baseurl");
		requestProperties = new RequestContext(session.properties);
		// A new builder for every prepare, bound to this query's columns, so columns must be set
		// first.
		criteria = new QueryBuilder();
		criteria.setParamContext(columns);
	}
}
