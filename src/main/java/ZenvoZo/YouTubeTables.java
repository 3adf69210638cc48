/*
 * Serves a connection's YouTube tables and stored procedures by running parsed schema scripts in a
 * Context created for each run. The Context's call method routes the scripts' operations to
 * YouTube requests, the OAuth exchange and cache clearing. executeQuery resolves the table's
 * script and columns, lifts equality conditions of the WHERE into script inputs, and runs the
 * script once per page until paging ends or enough rows are gathered. callProcedure checks named
 * inputs against the procedure script before a single run. Both turn the output rows into
 * ResultData through result. Parsed scripts sit in a static cache that every connection in the JVM
 * shares.
 */
package ZenvoZo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The YouTube tables and stored procedures of a connection, run from the schema scripts of {@link RsbSchema}: a
 * table's script ({@code NAME.rsd}) gives its columns and calls {@code youtubeadoSelect}; a procedure's script
 * ({@code NAME.rsb}) its inputs and outputs. The parsed scripts are the metadata cache that
 * {@code SYS_CLEARMETADATACACHE} drops. The API base URL and the OAuth endpoints come from entries of the
 * {@code Other} property ({@code BaseURL}, {@code OAuthAuthorizationURL}, {@code OAuthAccessTokenURL}).
 */
public class YouTubeTables implements MetadataProvider {
	/**
	 * These are the defaults used when the Other property leaves BaseURL, OAuthAuthorizationURL or
	 * OAuthAccessTokenURL empty.
	 */
	static final String BASE_URL = "https://www.googleapis.com/youtube/v3/",
			AUTHORIZATION_URL = "https://accounts.google.com/o/oauth2/auth", TOKEN_URL = "https://oauth2.googleapis.com/token";
	/**
	 * Keyed by the upper-cased script file name. The map is static, so every connection reads and
	 * clears the same entries.
	 */
	private static final Map<String, ScriptExecutable> cache = new ConcurrentHashMap<>();
	private final YouTubeConnection connection;

	/** The context the scripts of this connection run in, with their operations. */
	class Context extends DebugContext {
		/**
		 * The caller sets this before run; call reads its properties, and the select operation
		 * leaves its rows here.
		 */
		TableSession session;

		Context() throws ConnectionException {
			super(RsbSchema.getDefault());
			// Verbosity defaults to 1. Only at 4 or more, with a logfile set, does the run switch
			// to debug mode and append to that file.
			int verbosity = StringUtils.parseInt(connection.getProperty("verbosity"), 1);
			String logfile = connection.getProperty("logfile");
			if (verbosity >= 4 && !StringUtils.isNullOrEmpty(logfile)) {
				request.mode = "debug";
				try {
					log = new java.io.FileWriter(logfile, true);
				} catch (java.io.IOException e) {
					throw new ConnectionException("debug", "Could not open the log file " + logfile + ": " + e.getMessage(), e);
				}
			}
		}

		/** Runs the script, then closes the debug output. */
		void run(ScriptExecutable script) throws Exception {
			try {
				script.writeTo(this);
			} finally {
				// The log is closed after each run, so a Context serves one script run;
				// executeQuery makes a new one for each page.
				if (log != null) log.close();
			}
		}

		@Override
		protected List<ConnectionParams> call(String op, ConnectionParams input) throws ConnectionException {
			// Operation names are matched in lower case, and unknown ones fall through to
			// DebugContext.
			switch (op.toLowerCase()) {
			case "youtubeadoselect":
				RequestContext context = new RequestContext(session.properties);
				context.session = session;
				new YouTubeSearchTable().execute(context);
				return session.rows;
			case "youtubeadotestconnection":
				RequestContext test = new RequestContext(session.properties);
				// baseurl always ends in a slash (see properties), so the channels path appends
				// directly. The response is not passed back: the operation returns an empty list.
				test.set("url", test.get("baseurl") + "channels?part=id&mine=true");
				test.set("requesttype", "GET");
				new YouTubeRequest().execute(test);
				return new ArrayList<>();
			case "youtubeadooauth":
				return List.of(oauth(input));
			case "coreclearmetadatacache":
				clearCache(input.get("name"));
				return new ArrayList<>();
			case "coreinstalllicense":
				throw new ConnectionException("license", "No licence can be installed or activated with this driver.");
			default:
				return super.call(op, input);
			}
		}
	}

	public YouTubeTables(YouTubeConnection connection) {
		this.connection = connection;
	}

	/** The script of a table ({@code NAME.rsd}) or procedure ({@code NAME.rsb}), from the metadata cache. */
	static ScriptExecutable getScript(String fileName) throws ConnectionException {
		// Upper-casing the key makes videos.rsd and VIDEOS.RSD share one entry. On a miss, the
		// resource under /YouTube is loaded, opened and kept.
		String key = fileName.toUpperCase();
		ScriptExecutable script = cache.get(key);
		if (script == null) {
			ResourceWrapper w = new ResourceWrapper("/YouTube/" + fileName, "/YouTube");
			w.open(new DebugContext(RsbSchema.getDefault()));
			cache.put(key, script = w);
		}
		return script;
	}

	/** Drops the cached scripts: those of the named table or procedure, or all. */
	static void clearCache(String name) {
		// A null or empty name drops every entry; otherwise each key whose base name matches name,
		// ignoring case, is removed.
		if (StringUtils.isNullOrEmpty(name)) cache.clear();
		else cache.keySet().removeIf(k -> PathUtils.getBaseName(k).equalsIgnoreCase(name));
	}

	static boolean isCached(String fileName) {
		return cache.containsKey(fileName.toUpperCase());
	}

	/** Whether a YouTube table of that name exists (the sys_ scripts are not tables). */
	public static boolean hasTable(String name) throws ConnectionException {
		return name != null && !name.toLowerCase().startsWith("sys_") && RsbSchema.getDefault().hasResource(name + ".RSD");
	}

	/** The names of the tables (suffix ".RSD") or procedures (".RSB") of the schema. */
	public static List<String> getNames(String suffix) throws ConnectionException {
		List<String> names = new ArrayList<>();
		for (String r : RsbSchema.getDefault().getResourceNames())
			if (r.endsWith(suffix) && (suffix.equals(".RSB") || hasTable(PathUtils.getBaseName(r)))) names.add(PathUtils.getBaseName(r));
		names.sort(null);
		return names;
	}

	/** The columns of a table: its columns, its inputs, and the extension columns (NextPageToken). */
	static List<ExecutableInfo.Param> columns(String table) throws ConnectionException {
		List<ExecutableInfo.Param> all = getScript(table + ".rsd").getInfo().getAllColumns();
		// The extension columns come last, after the table's own columns and inputs. executeQuery
		// uses this same list for the ParamContext and for result, so positions line up.
		all.addAll(getScript("sys_extensionColumns.rsd").getInfo().getColumns());
		return all;
	}

	@Override
	public ColumnDefinition[] getMetadataColumns(String catalog, String schema, String table) throws Exception {
		List<ColumnInfo> out = new ArrayList<>();
		for (ExecutableInfo.Param p : columns(table)) out.add(p.toColumnInfo());
		return out.toArray(new ColumnDefinition[0]);
	}

	/** The connection's properties in lower case, and the API and OAuth addresses. */
	Map<String, String> properties() {
		// The map ignores case, so baseurl and BaseURL name one key; the three addresses put
		// afterwards replace any connection option with the same name.
		Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		java.util.Properties options = connection.getOptions(true);
		for (String name : options.stringPropertyNames()) p.put(name, options.getProperty(name));
		String base = setting("BaseURL", BASE_URL);
		// A base without a trailing slash gets one, so resource paths can be appended to it
		// directly.
		p.put("baseurl", base.endsWith("/") ? base : base + "/");
		p.put("authorizationurl", setting("OAuthAuthorizationURL", AUTHORIZATION_URL));
		p.put("tokenurl", setting("OAuthAccessTokenURL", TOKEN_URL));
		return p;
	}

	private String setting(String name, String def) {
		String value = connection.getOtherSetting(name);
		return StringUtils.isNullOrEmpty(value) ? def : value;
	}

	@Override
	public ResultData executeQuery(QueryRequest request, NullPaddedList parameters, int maxRows) throws Exception {
		QueryNode node = request.getQuery().getSelect();
		String table = node.getTableName();
		ScriptExecutable script = getScript(table + ".rsd");
		List<ExecutableInfo.Param> params = columns(table);
		ParamContext columns = new ParamContext(params.toArray(new ColumnDefinition[0]));
		List<Object> values = new ArrayList<>();
		// Bound positional values in order, with a null for each unset position, for the ? markers
		// the ParamContext resolves.
		if (parameters != null) for (ParamDescriptor p : parameters) values.add(p == null ? null : p.getValue());
		columns.setParameters(values);
		Map<String, String> inputs = new HashMap<>();
		// Equality conditions found here become script inputs, sent with every page.
		inputs(node.getWhere(), columns, inputs);
		Map<String, String> properties = properties();
		List<ConnectionParams> rows = new ArrayList<>();
		String page = null;
		do {
			Context context = new Context();
			context.session = new TableSession(node, columns, context, properties, inputs, page);
			context.run(script);
			rows.addAll(context.getOutput());
			// The next-page token comes from rows@next of the last row of this page; an empty page
			// ends paging.
			String next = context.getOutput().isEmpty() ? null : context.getOutput().get(context.getOutput().size() - 1).get("rows@next");
			// A missing, empty or repeated token ends the loop, so a script that keeps returning
			// the same token does not fetch forever.
			page = next == null || next.isEmpty() || next.equals(page) ? null : next;
		} while (page != null && (node.getLimit() <= 0 || !sent(node.getWhere(), columns) || rows.size() < node.getLimit() + node.getOffset()));
		return result(params, rows);
	}

	/** The values the query gives a table's inputs and mirrored columns: {@code column = constant} under AND. */
	private static void inputs(Expression where, ParamContext columns, Map<String, String> into) {
		// Only AND branches are followed; any other node adds nothing.
		if (where instanceof AndExpression && ((AndExpression) where).getOperator() == LogicalOperator.And) {
			inputs(((AndExpression) where).getLeft(), columns, into);
			inputs(((AndExpression) where).getRight(), columns, into);
		} else if (where instanceof ComparisonExpression && "=".equals(((ComparisonExpression) where).getOperator())) {
			ExpressionParts column = new ExpressionParts(), value = new ExpressionParts();
			// A condition counts when it resolves as an equality on a column that is an input or
			// carries the key attribute. A later condition on the same column overwrites an
			// earlier one in the map.
			if (ConnectionParamsApplier.resolveComparison((ComparisonExpression) where, column, value, columns, ComparisonOperator.EQUAL, 0)
					&& (((ExecutableInfo.Param) column.column).getKind().equals("input") || column.column.getAttribute(BaseTableSource.KEY_ATTRIBUTE) != null))
				into.put(column.column.getName(), StringUtils.toParameterValue(value.text));
		}
	}

	/** Whether the API applies the whole WHERE: each condition under AND a filter of the table on a constant. */
	private static boolean sent(Expression where, ParamContext columns) {
		if (where instanceof AndExpression && ((AndExpression) where).getOperator() == LogicalOperator.And)
			return sent(((AndExpression) where).getLeft(), columns) && sent(((AndExpression) where).getRight(), columns);
		// A null WHERE counts as fully sent; any node that is neither an AND nor a comparison does
		// not.
		if (!(where instanceof ComparisonExpression)) return where == null;
		ComparisonExpression ce = (ComparisonExpression) where;
		ExpressionParts column = new ExpressionParts(), value = new ExpressionParts();
		String kind = ConnectionParamsApplier.resolveComparison(ce, column, value, columns, ComparisonOperator.of(ce.getOperator()), 0)
				? column.column.getAttribute(BaseTableSource.FILTER_KIND_KEY) : null;
		// The column's filter-kind attribute decides: if it is absent or unsupported, the whole
		// WHERE counts as not sent.
		return kind != null && !kind.equalsIgnoreCase("unsupported");
	}

	private static ResultData result(List<ExecutableInfo.Param> params, List<ConnectionParams> rows) {
		ColumnInfo[] columns = new ColumnInfo[params.size()];
		for (int i = 0; i < columns.length; i++) columns[i] = params.get(i).toColumnInfo();
		List<Object[]> out = new ArrayList<>();
		for (ConnectionParams row : rows) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < values.length; i++) {
				String name = params.get(i).getName();
				// The NextPageToken column is read from the row's __nextPageToken__ key.
				String v = row.get(name.equalsIgnoreCase("NextPageToken") ? "__nextPageToken__" : name);
				try {
					values[i] = ValueConverter.convert(v, columns[i].getSqlType(), 0);
				} catch (ConnectionException e) {
					// A value that fails conversion to the column's SQL type is kept as its text.
					values[i] = v;
				}
			}
			out.add(values);
		}
		return new RowListResult(columns, out);
	}

	/** Runs a stored procedure: its inputs checked (defaults applied, required ones present), its output rows. */
	public ResultData callProcedure(String name, NullPaddedList inputs) throws Exception {
		if (!RsbSchema.getDefault().hasResource(name + ".RSB"))
			throw new ConnectionException("sql:exec", "The stored procedure [" + name + "] does not exist.");
		ScriptExecutable script = getScript(name + ".rsb");
		Context context = new Context();
		context.session = new TableSession(null, new ParamContext(), context, properties(), new HashMap<>(), null);
		for (ParamDescriptor p : inputs) {
			// Inputs are bound by name, and a name the script does not declare fails the call
			// before anything runs.
			if (ExecutableInfo.find(script.getInfo().getInputs(), p.getName()) == null)
				throw new ConnectionException("sql:exec", "The stored procedure [" + name + "] has no input [" + p.getName() + "].");
			context.getItem().set(p.getName(), p.getValue() == null ? null : ValueConverter.toText(p.getValue()));
		}
		// Defaults first fill inputs left empty after binding, and only then are required inputs
		// checked, so a default counts toward a required input.
		for (ExecutableInfo.Param p : script.getInfo().getInputs()) {
			if (StringUtils.isNullOrEmpty(context.getItem().get(p.getName())) && p.getAttribute("default") != null)
				context.getItem().set(p.getName(), p.getAttribute("default"));
			if (p.isRequired() && StringUtils.isNullOrEmpty(context.getItem().get(p.getName())))
				throw new ConnectionException("sql:exec", "The input [" + p.getName() + "] of the stored procedure [" + name + "] is required.");
		}
		context.run(script);
		List<ExecutableInfo.Param> outputs = new ArrayList<>(script.getInfo().getOutputs());
		List<ConnectionParams> rows = context.getOutput();
		// A procedure that declares no outputs still returns one row, with Success set to true.
		if (outputs.isEmpty()) {
			ExecutableInfo.Param success = new ExecutableInfo.Param("output", name);
			success.getAttributes().put("name", "Success");
			outputs.add(success);
			rows = List.of(ParamsFactory.create());
			rows.get(0).set("Success", "true");
		}
		return result(outputs, rows);
	}

	/** youtubeadoOAuth: the authorization URL, or an access token for a code or a refresh token. */
	private ConnectionParams oauth(ConnectionParams in) throws ConnectionException {
		Map<String, String> p = properties();
		String clientId = p.get("oauthclientid"), callback = StringUtils.isNullOrEmpty(in.get("CallbackURL")) ? p.get("callbackurl") : in.get("CallbackURL");
		if (StringUtils.isNullOrEmpty(clientId)) throw new ConnectionException("oauth", "OAuthClientId is required for the OAuth procedures.");
		ConnectionParams out = ParamsFactory.create();
		// The authorization-URL operation needs only the client id and a callback, and sends no
		// request. With no AccessType or ApprovalPrompt, the URL carries access_type=online and
		// approval_prompt=auto.
		if (StringUtils.equalsIgnoreCase(in.get("operation"), "googleauthGetOAuthAuthorizationURL")) {
			if (StringUtils.isNullOrEmpty(callback)) throw new ConnectionException("oauth", "CallbackURL is required to build the authorization URL.");
			StringBuilder url = new StringBuilder(p.get("authorizationurl")).append("?response_type=code&client_id=").append(StringUtils.urlEncode(clientId))
					.append("&redirect_uri=").append(StringUtils.urlEncode(callback)).append("&scope=").append(StringUtils.urlEncode(in.get("Scope")))
					.append("&access_type=").append(StringUtils.isNullOrEmpty(in.get("AccessType")) ? "online" : in.get("AccessType").toLowerCase())
					.append("&approval_prompt=").append(StringUtils.isNullOrEmpty(in.get("ApprovalPrompt")) ? "auto" : in.get("ApprovalPrompt").toLowerCase());
			if (!StringUtils.isNullOrEmpty(in.get("State"))) url.append("&state=").append(StringUtils.urlEncode(in.get("State")));
			out.set("URL", url.toString());
			return out;
		}
		// Any other operation exchanges a grant at the token URL, with the client id and secret in
		// the form body.
		String form = "client_id=" + StringUtils.urlEncode(clientId) + "&client_secret=" + StringUtils.urlEncode(p.get("oauthclientsecret"));
		// A refresh token given to the procedure takes precedence over the OAuthRefreshToken
		// property.
		String refresh = StringUtils.isNullOrEmpty(in.get("OAuthRefreshToken")) ? p.get("oauthrefreshtoken") : in.get("OAuthRefreshToken");
		if (StringUtils.equalsIgnoreCase(in.get("grant_type"), "REFRESH")) {
			if (StringUtils.isNullOrEmpty(refresh)) throw new ConnectionException("oauth", "OAuthRefreshToken is required to refresh the access token.");
			form += "&grant_type=refresh_token&refresh_token=" + StringUtils.urlEncode(refresh);
		} else {
			if (StringUtils.isNullOrEmpty(in.get("Verifier"))) throw new ConnectionException("oauth", "Verifier is required to obtain the access token.");
			// In APP mode without a callback, the out-of-band redirect URI is sent.
			if (StringUtils.equalsIgnoreCase(in.get("AuthMode"), "APP") && StringUtils.isNullOrEmpty(callback)) callback = "urn:ietf:wg:oauth:2.0:oob";
			form += "&grant_type=authorization_code&code=" + StringUtils.urlEncode(in.get("Verifier")) + "&redirect_uri=" + StringUtils.urlEncode(callback);
		}
		// p is a fresh map from properties(), so setting url here affects only this request.
		p.put("url", p.get("tokenurl"));
		RequestContext context = new RequestContext(p);
		RequestSettings settings = new RequestSettings(context);
		settings.setContentType("application/x-www-form-urlencoded");
		HttpRequester requester = new HttpRequester(settings);
		requester.setPostData(form);
		requester.send("POST");
		JsonReader r = new JsonReader();
		r.load(context.responseBody.toString());
		r.parse();
		String[][] names = { { "access_token", "OAuthAccessToken" }, { "refresh_token", "OAuthRefreshToken" }, { "expires_in", "ExpiresIn" } };
		for (String[] n : names) {
			r.moveTo("$." + n[0]);
			String t = r.getText();
			out.set(n[1], t == null ? null : r.getNodeType() == 2 ? t.substring(1, t.length() - 1) : t);
		}
		// When the response has no refresh_token, the one that was sent, or the property's, is
		// returned instead.
		if (out.get("OAuthRefreshToken") == null) out.set("OAuthRefreshToken", refresh);
		return out;
	}
}
