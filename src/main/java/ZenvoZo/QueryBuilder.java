/*
 * Turns a parsed SELECT statement into a request string: a resource name followed by a query
 * string. buildSelectQuery resets the per-query state, collectFilters walks the WHERE tree into
 * QueryParam entries and the filters table, validateFilters checks which kinds of filter were
 * combined and may add defaults or switch to search, getPart picks the part list, the cased
 * resource name and the maxResults cap, and getOrder checks ORDER BY. These steps share tableName,
 * queryParams, filters and maxResults as fields, so their order matters: getOrder compares against
 * names such as commentThreads that only getPart produces.
 */
package ZenvoZo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class QueryBuilder {
	public List<QueryParam> queryParams = new ArrayList();
	/**
	 * Filter values keyed by parameter name or lowercase column name; for videos, id and channelid
	 * filters are kept here as lists of values rather than as parameters.
	 */
	public Hashtable filters = new Hashtable();
	
	private QueryStatement statement = null;
	private ParamContext paramContext = null;
	/**
	 * Shared by every PublishedAt comparison; shift changes it in place.
	 */
	private DateValue date;
	
	/**
	 * -1 means the table has no cap, and then no maxResults parameter is sent.
	 */
	private Integer maxResults = -1;
	private String query = "";
	private String tableName;
	/**
	 * Named in the error validateFilters raises when a table that needs a filter gets none.
	 */
	private String requiredParameters = "";
	private int singleCount = 0;// counters
	private int conditionalCount = 0;
	private boolean searchSpecific = false;
	
	public void setParamContext(ParamContext context) {
		paramContext = context;
	}

	public void setRequiredParameters(String parameters) {
		requiredParameters = parameters;
	}

	public String getQuery() {
		return query;
	}
	
	public boolean isSearchSpecific() {
		return searchSpecific;
	}

	/**
	 * Only SELECT builds a query; for any other type getQuery keeps returning the previous result.
	 */
	public void build(QueryStatement stmt, StatementType type) throws ConnectionException {
		statement = stmt;
		if (type == StatementType.SELECT)		
			query = buildSelectQuery();
	}
	
	private String buildSelectQuery() throws ConnectionException {
		StringBuilder builder = new StringBuilder();
		// Lowercased so collectFilters and validateFilters can compare against lowercase literals;
		// getPart later replaces it with the cased name.
		tableName = statement.getTableName().toLowerCase();
		queryParams = new ArrayList( );
		filters = new Hashtable();// a reused builder starts from no filters, counters or limit
		singleCount = conditionalCount = 0;
		searchSpecific = false;
		maxResults = -1;

		// The statement must be a QueryNode or this cast fails.
		if (((QueryNode) statement).getWhere() != null)
			collectFilters(((QueryNode) statement).getWhere());
		// Runs before getPart because it may switch tableName to search, which changes the part
		// list and the cap.
		validateFilters();
		
		// Called for its side effects too: it sets maxResults and the cased tableName that
		// getOrder and apiName rely on. A table getPart does not list gives a null part.
		queryParams.add(new QueryParam("part", null, getPart(tableName), FilterKind.OPTIONAL));

		List params = new ArrayList( );
		
		if (maxResults > -1) {// the requested limit, capped by the table's maximum
			int lim = ((QueryNode)statement).getLimit();
			// Example: videos caps at 50, so LIMIT 20 sends 20 while LIMIT 0 or LIMIT 80 sends 50.
			if( lim > 0 && lim <= maxResults)
				params.add(new QueryParameter("maxResults", lim + ""));
			else
				params.add(new QueryParameter("maxResults", maxResults + ""));
		}
		String str = getOrder();
		if (!StringUtils.isNullOrEmpty(str))
			params.add(new QueryParameter("order", str));
		// maxResults and order come first, then part and the filter parameters in the order
		// collected.
		for (QueryParam param : queryParams)
			params.add(new QueryParameter(apiName(param), param.text));
		
		builder.append(tableName + ConnectionParamsApplier.toQueryString(params, false));
		
		return builder.toString();
	}

	/**
	 * Only parameters with a column, those taken from WHERE, are counted; the defaults the builder
	 * adds have none.
	 */
	private void validateFilters() throws ConnectionException {
		String message = "An invalid filters combination is specified in query. "
				+ "Please check the documentation for more detailed information.";
		Iterator iter = queryParams.iterator();
		while (iter.hasNext()) {
			QueryParam qparam = (QueryParam) iter.next();
			if (qparam.column != null) {
				if (qparam.kind == FilterKind.SINGLE)
					singleCount++;
				else if (qparam.kind == FilterKind.SEARCHSPECIFIC)
					searchSpecific = true;
				else if (qparam.kind == FilterKind.CONDITIONAL)
					conditionalCount++;
				filters.put(qparam.name, qparam.text);
			}
		}
		// More than one SINGLE filter, or a SINGLE filter next to any CONDITIONAL one, is
		// rejected.
		if ((singleCount > 1) || ((singleCount == 1) && (conditionalCount > 0)))
			throw ErrorMessages.createException("500", message, new Object[0]);
		if (!searchSpecific) {
			// With no SINGLE or CONDITIONAL filter, category tables default to regionCode US, the
			// listed tables to mine=true, and any other table fails if requiredParameters is set,
			// videos excepted.
			if ((singleCount == 0) && (conditionalCount == 0)) {
				if ((this.tableName.equals("guidecategories"))
						|| (this.tableName.equals("videocategories")))
					queryParams.add(new QueryParam("regionCode", null, "US", FilterKind.OPTIONAL));
				else if ((this.tableName.equals("activities"))
						|| (this.tableName.equals("channels"))
						|| (this.tableName.equals("subscriptions"))
						|| (this.tableName.equals("playlists"))
						|| (this.tableName.equals("channelsections")))
					queryParams.add(new QueryParam("mine", null, "true", FilterKind.OPTIONAL));
				else {
					if ((!StringUtils.isNullOrEmpty(requiredParameters)) && (!this.tableName.equals("videos"))) {
						throw ErrorMessages.createException("500",
								"Only one of those parameters '{0}' must be specified.",
								new Object[] { requiredParameters });
					}
				}
			} else if ((conditionalCount > 0) && (singleCount == 0)) {
				// A conditional filter on channels needs both managedByMe and
				// onBehalfOfContentOwner among the filter names, matched case-sensitively.
				if ((this.tableName.equals("channels")) && 
						((!filters.containsKey("managedByMe"))
								|| (!filters.containsKey("onBehalfOfContentOwner"))))
					throw ErrorMessages.createException("500", message, new Object[0]);
			}
		} else {
			// A videos query filtered on channelid stays on videos; any other search-specific
			// filter moves the request to search, with type set to the table name minus its last
			// letter, as videos to video.
			if ((this.tableName.equals("videos")) && (filters.containsKey("channelid")))
				searchSpecific = false;
			else {
				this.queryParams.add(new QueryParam("type", null, this.tableName.substring(0, this.tableName
						.length() - 1), FilterKind.OPTIONAL));
				this.tableName = "search";
			}
		}
	}

	/**
	 * Returns an empty string without ORDER BY; otherwise the first sort item's column, lowercased
	 * and checked against what the table accepts, or throws.
	 */
	private String getOrder() throws ConnectionException {
		String str = "";
		QueryNode qn = (QueryNode)statement;
		if( qn.getSortOrder().size() == 0 )
			return "";
		OrderItem oi = (OrderItem)qn.getSortOrder().get(0);
		if( oi.getExpression() instanceof ColumnRef )
			str = ((ColumnRef)oi.getExpression()).getName().toLowerCase();

		// These cased names come from getPart, so getOrder must run after it.
		if((!this.tableName.equals("commentThreads")) && 
				(!this.tableName.equals("search")) && 
				(!this.tableName.equals("subscriptions"))) {
			throw ErrorMessages.createException("500", 
					"{0} table does not support ordering or "+ 
					"ordering is not supported for use in conjunction with the filter parameters.", 
					new Object[] {this.tableName.toUpperCase() });
		}
		
		boolean supported = false;
		// Checked only after the table check, so an unsupported table is reported first.
		if (qn.getSortOrder().size() > 1)
			throw ErrorMessages.createException("500", "You can order only using one column", new Object[0]);
		if (this.tableName.equals("commentThreads")) {
			if ((str.equals("time")) || (str.equals("relevance")))
				supported = true;
		} else if (this.tableName.equals("subscriptions")) {
			if ((str.equals("alphabetical")) || (str.equals("relevance")) || (str.equals("unread")))
				supported = true;
		}
		else if (this.tableName.equals("search")) {
			if ((str.equals("date")) || (str.equals("rating")) || (str.equals("relevance"))
					|| (str.equals("title")) || (str.equals("videocount"))
					|| (str.equals("viewcount")))
				supported = true;
			// These two names are sent in camel case, so the lowercased column is recased.
			if (str.equals("videocount"))
				str = "videoCount";
			else if (str.equals("viewcount"))
				str = "viewCount";
		}

		if (supported) {
			// Both branches append nothing, so the sort direction does not change the returned
			// value.
			switch (oi.isDescending() ? 1 : 0) {
			case 0:
				str = str + "";
				break;
			default:
				str = str + "";
				break;
			}
		} else
			throw ErrorMessages.createException("500", "Column {0} is not supported in ORDER BY clause", new Object[] { str });

		return str;
	}

	/**
	 * Walks the WHERE tree depth first; only AND nodes are descended, and any other logical node
	 * is dropped with everything under it.
	 */
	private void collectFilters(Expression expr) throws ConnectionException {
		if ((expr instanceof AndExpression)) {
			AndExpression andExpr = (AndExpression) expr;
			if (andExpr.getOperator() == LogicalOperator.And) {
				collectFilters(andExpr.getLeft());
				collectFilters(andExpr.getRight());
			}
		} else if ((expr instanceof ComparisonExpression)) {
			ComparisonExpression ce = (ComparisonExpression) expr;
			ComparisonOperator comOp = ComparisonOperator.of(ce.getOperator());
			ExpressionParts exprParts = new ExpressionParts(); 
			ExpressionParts valParts = new ExpressionParts(); 
			boolean bResolved = ConnectionParamsApplier.resolveComparison(ce, exprParts, valParts, paramContext, comOp,
					BaseTableSource.RESOLVE_OPTIONS);
			// Comparisons that do not resolve, carry no value, or sit on a column without a known
			// filter kind are skipped silently rather than rejected.
			if( !bResolved )
				return;

			if ((StringUtils.isNullOrEmpty(valParts.text))
					&& (valParts.getValues().size() <= 0))
				return;

			FilterKind filterKind = parseFilterKind(exprParts.column.getAttribute(BaseTableSource.FILTER_KIND_KEY));
			if (filterKind == FilterKind.UNSUPPORTED)
				return;
			// IN is kept only for id and channelid on videos, where the first list wins and goes
			// to filters, and for id on videocategories, where the values are joined into one
			// parameter; other IN filters are dropped.
			if (comOp == ComparisonOperator.IN) {
				String columnName = exprParts.text.toLowerCase();
				if ((this.tableName.equals("videos")) && ((columnName.equals("id")) || (columnName.equals("channelid")))) {
					if (!this.filters.containsKey(columnName))
						filters.put(columnName, valParts.getValues());
				} else if ((this.tableName.equals("videocategories"))
						&& (exprParts.text.toLowerCase().equals("id"))) {
					StringBuilder builder = new StringBuilder();
					for(String value : valParts.getValues())
						BaseTableSource.appendItem(builder, value);
					queryParams.add(new QueryParam(exprParts.text, exprParts.column, builder.toString(), filterKind));
				}
			} else if (StringUtils.equalsIgnoreCase(exprParts.getText(), "PublishedAt")) {
				date = DateValue.parse(valParts.getText(), false, true);
				if (comOp.equals(ComparisonOperator.EQUAL)) {
					date.shift(-1);
					queryParams.add(new QueryParam("publishedAfter", exprParts.column, date.format(BaseTableSource.DATE_FORMAT), filterKind));
					// Parsed again because shift(-1) changed date in place, and the upper bound
					// must start from the original value.
					date = DateValue.parse(valParts.getText(), false, true);
					date.shift(1);
					queryParams.add(new QueryParam("publishedBefore", exprParts.column, date.format(BaseTableSource.DATE_FORMAT),
							filterKind));
				} else if (comOp.equals(ComparisonOperator.SMALLER)) {
					date.shift(-1);
					queryParams.add(new QueryParam("publishedBefore", exprParts.column, date.format(BaseTableSource.DATE_FORMAT),
							filterKind));
				} else if (comOp.equals(ComparisonOperator.SMALLER_EQUAL)) {
					queryParams.add(new QueryParam("publishedBefore", exprParts.column, date.format(BaseTableSource.DATE_FORMAT),
							filterKind));
				} else if (comOp.equals(ComparisonOperator.BIGGER)) {
					date.shift(1);
					queryParams.add(new QueryParam("publishedAfter", exprParts.column, date.format(BaseTableSource.DATE_FORMAT),
							filterKind));
				} else if (comOp.equals(ComparisonOperator.BIGGER_EQUAL)) {
					queryParams.add(new QueryParam("publishedAfter", exprParts.column, date.format(BaseTableSource.DATE_FORMAT),
							filterKind));
				}
			} else if (comOp.equals(ComparisonOperator.EQUAL)) {
				String columnName = exprParts.getText().toLowerCase();
				// An equality on videos id or channelid replaces any earlier value with a one-item
				// list, unlike IN, which keeps the first.
				if ((this.tableName.equals("videos"))
						&& ((columnName.equals("id")) || (columnName.equals("channelid")))) {
					ArrayList list = new ArrayList();
					list.add(valParts.getText());
					filters.put(columnName, list);
				} else
					queryParams.add(new QueryParam(exprParts.getText(), exprParts.column, StringUtils.toParameterValue(valParts.getText()),
							filterKind));
			}
		}
	}

	/**
	 * Matches the column's filter kind attribute ignoring case; any other text gives UNSUPPORTED,
	 * which collectFilters drops.
	 */
	private FilterKind parseFilterKind(String kindName) {
		if (StringUtils.equalsIgnoreCase(kindName, "searchspecific"))
			return FilterKind.SEARCHSPECIFIC;
		if (StringUtils.equalsIgnoreCase(kindName, "single"))
			return FilterKind.SINGLE;
		if (StringUtils.equalsIgnoreCase(kindName, "optional"))
			return FilterKind.OPTIONAL;
		if (StringUtils.equalsIgnoreCase(kindName, "conditional"))
			return FilterKind.CONDITIONAL;
		return FilterKind.UNSUPPORTED;
	}

	/**
	 * Maps a lowercase table name to its part list and cased resource name, storing the name in
	 * the field and setting maxResults for tables with a cap; an unlisted name keeps its spelling
	 * and gets a null part.
	 */
	public String getPart(String tableName) {
		String part = null;
		if (tableName.equals("activities")) {
			part = "contentDetails,id,snippet";
			this.maxResults = 50;
		} else if (tableName.equals("captions")) {
			part = "id,snippet";
		} else if (tableName.equals("comments")) {
			part = "id,snippet";
			this.maxResults = 100;
		}
		else if (tableName.equals("videoabusereportreasons")) {
			part = "id,snippet";
			// Only the parameter changes here; it is copied to the field at the end.
			tableName = "videoAbuseReportReasons";
		}
		else if (tableName.equals("channels")) {
			part = "brandingSettings,contentDetails,id,snippet,statistics,status";
			this.maxResults = 50;
		}
		else if (tableName.equals("channelsections")) {
			part = "contentDetails,id,snippet";
			tableName = "channelSections";
		}
		else if (tableName.equals("commentthreads")) {
			part = "id,replies,snippet";
			tableName = "commentThreads";
			this.maxResults = 100;
		}
		else if (tableName.equals("guidecategories")) {
			part = "snippet";
			tableName = "guideCategories";
		}
		else if (tableName.equals("languages")) {
			part = "snippet";
			tableName = "i18nLanguages";
		}
		else if (tableName.equals("regions")) {
			part = "snippet";
			tableName = "i18nRegions";
		}
		else if (tableName.equals("videocategories")) {
			part = "snippet";
			tableName = "videoCategories";
		}
		else if (tableName.equals("search")) {
			this.maxResults = 50;
			part = "snippet";
		}
		else if (tableName.equals("playlistitems")) {
			this.maxResults = 50;
			part = "contentDetails,id,snippet,status";
			tableName = "playlistItems";
		}
		else if (tableName.equals("playlists")) {
			this.maxResults = 50;
			part = "contentDetails,id,player,snippet,status";
		}
		else if (tableName.equals("subscriptions")) {
			this.maxResults = 50;
			part = "contentDetails,id,snippet,subscriberSnippet";
		}
		else if (tableName.equals("videos")) {
			this.maxResults = 50;
			part = "contentDetails,id,player,recordingDetails,snippet,statistics,status";
		}
		this.tableName = tableName;
		return part;
	}

	/**
	 * SINGLE allows one such filter and no CONDITIONAL one, SEARCHSPECIFIC can redirect to search,
	 * CONDITIONAL has table-specific rules, and UNSUPPORTED is ignored.
	 */
	public static enum FilterKind {
		SINGLE, OPTIONAL, UNSUPPORTED, SEARCHSPECIFIC, CONDITIONAL;
	}
	
	/*
	 * Query parameter class
	 */
	/** The API's name of a parameter: SearchParamMapper's for its column where it has one, else the name given. */
	private String apiName(QueryParam param) {
		String column = param.column == null ? null : param.column.getName();
		String mapped = column == null ? null : SearchParamMapper.getInstance().translateParam(tableName, column);
		// Uses the current, cased tableName; a mapper result of null or the column's own name
		// falls back to param.name, as for part, which has no column.
		return mapped == null || mapped.equals(column) ? param.name : mapped;
	}

	/**
	 * A null column marks a parameter the builder added itself rather than one from WHERE.
	 */
	public class QueryParam {
	  public String name;
	  public ColumnDefinition column;
	  public String text;
	  public QueryBuilder.FilterKind kind;

	  public QueryParam( String name, ColumnDefinition column, String value, 
			  QueryBuilder.FilterKind kind)
	  {
	    this.name = name;
	    this.column = column;
	    this.text = value;
	    this.kind = kind;
	  }
	}
}
