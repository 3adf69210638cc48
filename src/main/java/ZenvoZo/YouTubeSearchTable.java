/*
 * Runs a SELECT against a video search REST API, turning each JSON item into a session row. For
 * the videos table without specific search criteria, it fetches in two phases: a search request
 * gathers video ids, then a details request loads those ids, with results buffered and emitted
 * afterwards. Other queries send one request, and handleRow emits each item as it arrives. The
 * phase field tells handleRow which of these three modes a response belongs to, and paging state
 * is carried between pages in the session value "rows@next".
 */
package ZenvoZo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class YouTubeSearchTable extends BaseTableSource implements TableSource, ColumnProvider {
	
	/**
	 * Pairs built from columns with a key attribute; the first constructor argument is the column
	 * name, the second its session value or default, and handleRow writes the second under the
	 * first on every detail row.
	 */
	private Vector<ElementMapping> elementMappings = new Vector<ElementMapping>();
	/**
	 * Video ids gathered during the search phase, or the list from an "id" filter.
	 */
	private List<String> ids = new ArrayList<String>();
	/**
	 * Full next-page URL built from the last search response; null when that page had no token.
	 */
	private String nextPageToken = "";
	/**
	 * Snapshot of session state taken before the first buffered row, reapplied before each later
	 * row so values set for one row do not carry into the next.
	 */
	private HashMap savedState;
	private String currentUrl = "";
	private SearchPhase phase = SearchPhase.None;
	/**
	 * Detail items buffered during the SearchDetails phase and emitted at the end of execute.
	 */
	private ArrayList<ConnectionParams> results = new ArrayList<ConnectionParams>();
	public class ElementMapping {
		public String path;
		public String name;
		public ElementMapping(String tpath, String tname) {
			this.path = tpath;
			this.name = tname;
		}
	}

	@Override
	public void execute(RequestContext context) throws ConnectionException {    
		prepare(context, StatementType.SELECT);
		configureMappings();
		requestProperties.set("requesttype", "GET");
		// Default URL; the two-phase branch overwrites it for each request it sends.
		currentUrl = baseUrl + criteria.getQuery();
		if (query.getTable().getTable().toLowerCase().equals("videos") && !criteria.isSearchSpecific()
				&& criteria.queryParams.stream().noneMatch(p -> p.kind == QueryBuilder.FilterKind.SINGLE)) {  
			StringBuilder channelidstr = new StringBuilder(); 
			// rows@next holds the remaining channel ids and the search page url, separated by "|".
			if (!StringUtils.isEmpty(session.get("rows@next"))) {
				//split the custom page token
				String[] rows = StringUtils.split(session.get("rows@next"), "|");
				channelidstr.append(rows[0]);
				// The part after "|" is a saved search-page URL; when empty, paging resumes by
				// searching the remaining channel ids.
				if (StringUtils.isEmpty(rows[1])) {
					//use channel ids
					channelidstr = buildIdBatch(rows[0], false);
					
				} else {
					//use search ids.
					runSearch(null, rows[1]);
				}
			} else {
				// First page: start from the "id" filter or the "channelid" filter.
				channelidstr = buildIdBatch(null, true);
			}
			// With no results, ids, channels or continuation, fall back to searching the caller's
			// own videos.
			if (results.size() == 0 && ids.size() == 0 && channelidstr.length() == 0 && StringUtils.isEmpty(session.get("rows@next"))) {
				runSearch(null, null);
			} else {
				if (results.size() == 0) { 
					// Keep taking channels until one search returns results or none remain.
					while (results.size() == 0 && channelidstr.length() > 0) {
						channelidstr = buildIdBatch(channelidstr.toString(), false);
					}
				}
			}
			for (int i = 0; i < results.size(); i++) {
				ConnectionParams props = results.get(i);
				if (savedState == null) {
			        savedState = session.getState().copy();
			    } else {
			        session.getState().restore((String)  null);
			        session.getState().restore(savedState);
			    }

				// Multi-valued properties are joined with commas into one session value.
				for (String key : props.names()) {
					StringBuilder vals = new StringBuilder();
					for (int j = 0; j < props.count(key); j++) {
						vals.append(j == 0 ? "" : ",").append(props.getValue(key, j));
					}
					session.put(key, vals.toString());
				}
				// Only the last row carries the continuation, formatted as "remaining channel
				// ids|next page URL", e.g. "B,C|" or "|...&pageToken=X".
				if (i == results.size()-1 && (channelidstr.length() > 0 || !StringUtils.isEmpty(nextPageToken))) {
					channelidstr.append("|").append(StringUtils.isEmpty(nextPageToken) ? "" : nextPageToken);
					session.put("rows@next", channelidstr.toString());
				}	
				session.emitRow();
			}
		} else { 
			if (!StringUtils.isEmpty(session.get("rows@next"))) {
				currentUrl = session.get("rows@next");
			}
			requestProperties.set("url",  currentUrl);
			session.execute(new YouTubeRequest(), requestProperties, this);
		}
	}
	
	private StringBuilder buildIdBatch(String channelids, boolean useChannel) throws ConnectionException {
		//each request can contain up to 50 ids.
		if (criteria.filters.containsKey("id")) {
			ids = (List) criteria.filters.get("id");
			StringBuilder idstr = new StringBuilder();
			
			for (int i = 0; i < ids.size(); i++) {
				appendId(idstr, ids.get(i));
				if ((i+1) % 50 == 0 || i+1 == ids.size()) {
					currentUrl = baseUrl + criteria.getQuery() + "&id=" + StringUtils.urlEncode(idstr.toString());
					requestProperties.set("url",  currentUrl);
					session.execute(new YouTubeRequest(), requestProperties, this);
					
					idstr = new StringBuilder();
				}
			}
			return new StringBuilder();
			
		} else {
			//no id filter, perform a search.
			ArrayList<String> chids = new ArrayList<String>();
			// Explicit channel ids, passed in or left over from the previous page, take precedence
			// over the "channelid" filter.
			if (!useChannel || (channelids != null && channelids.length() > 0)) {
				String[] parts = StringUtils.split(channelids, ",");
				for (int i = 0; i < parts.length; i++) {
					chids.add(parts[i]);
				}
			} else if (criteria.filters.containsKey("channelid")){
				chids = (ArrayList) criteria.filters.get("channelid");
			}
			
			StringBuilder nextbatch = new StringBuilder();
			// Only channels reached while results is still empty are searched; once one yields
			// items, the rest go into the returned batch for a later page.
			for (String chid : chids) {
				if (results.size() == 0) {
					 // Reset per channel so the details request covers only this channel's ids.
					 ids = new ArrayList<String>();
					 if (!StringUtils.isEmpty(chid)) {
						 runSearch(chid, null);
					 }
				} else {
					nextbatch.append(nextbatch.length() == 0 ? chid : "," + chid);
				}
			}
			return nextbatch;
		}
	}
	
	private void runSearch(String channelId, String token) throws ConnectionException {
		//search for video ids, then load their details.
		currentUrl = baseUrl + "search?maxResults=50&part=id&type=video";
		phase = SearchPhase.SearchIds;
		// A saved next-page URL replaces the whole search URL, including the channel and filter
		// parameters it already holds.
		if (token != null) {
			currentUrl = token;
		} else if (channelId != null) {
			currentUrl += "&channelId=" + channelId;
			String contentownerid = requestProperties.get("contentownerid");
			if (!StringUtils.isEmpty(contentownerid)) {
				currentUrl += "&forContentOwner=true&onBehalfOfContentOwner=" + contentownerid;
			}
			// Every filter except channelid is forwarded as a URL-encoded query parameter.
			for (Enumeration k = criteria.filters.keys(); k.hasMoreElements(); ) { 
				String key =(String) k.nextElement();
				if (!key.equals("channelid")) {
					currentUrl += "&" + key + "=" + StringUtils.urlEncode(String.valueOf(criteria.filters.get(key)));
				}
			}
		} else {
			currentUrl += "&forMine=true";
		}
		
		requestProperties.set("url",  currentUrl);
		session.execute(new YouTubeRequest(), requestProperties, this);
		// Switching phase before the details request makes handleRow buffer its items instead of
		// collecting ids.
		phase = SearchPhase.SearchDetails;
		StringBuilder idstr = new StringBuilder();
		if (ids.size() > 0) {
			for (String id : ids) {
				appendId(idstr, id);
			}
			currentUrl = baseUrl + criteria.getQuery() + "&id=" + StringUtils.urlEncode(idstr.toString());
			requestProperties.set("url",  currentUrl);
			session.execute(new YouTubeRequest(), requestProperties, this);
		}
		// Reset so later responses are handled as direct rows.
		phase = SearchPhase.None;
	}
	private void configureMappings() throws ConnectionException {
		StringBuilder selectFields = new StringBuilder();
		for (ColumnDefinition col : columns.getColumns()) {
			
			// Columns marked "single" are gathered into the required parameters passed to the
			// criteria before build.
			if (StringUtils.equalsIgnoreCase(col.getAttribute(attributeKey), "single")) {
				appendId(selectFields, col.getName());
			}
			if (!StringUtils.isEmpty(col.getAttribute("other:aggregate"))) {

				//user provided aggregation
				requestProperties.set("aggregatexpaths#", col.getAttribute("other:aggregate"));
				requestProperties.set("aggregatenames#", col.getName());
				
			} else {

				String keyAtt = col.getAttribute(BaseTableSource.KEY_ATTRIBUTE);
				String xpathAtt = col.getAttribute("other:xpath");
				String name = col.getName();
				if (!StringUtils.isEmpty(keyAtt)) {
					//column has a key attribute assigned.  This is name/value pair from the config data.
					// check if it has an other:default value.
					String defaultValue = col.getAttribute("other:default");
					elementMappings.add(new ElementMapping(name, StringUtils.isEmpty(session.get(name)) ? defaultValue : session.get(name)));
				} else if (!StringUtils.isEmpty(xpathAtt)) {
					//user specified element mapping
					addElementMapping("/json/items/" + xpathAtt.replace("_", "/"),  name);
				}
			}
		}
		criteria.setRequiredParameters(selectFields.toString());
		criteria.build(query, StatementType.SELECT);
		
		// if filtering on id columns, map the result of items/id/*id
		if (criteria.isSearchSpecific()) {
			String tablename = query.getTable().getTable().toLowerCase();
			String jsonpath = "/json/items/";
			if (tablename.equals("channels")) {
				addElementMapping(jsonpath + "id/channelId", "id");
			} else if (tablename.equals("playlists")) {
				addElementMapping(jsonpath + "id/playlistId", "id");
			} else {
				addElementMapping(jsonpath + "id/videoId", "id");
			}
		}
		
	}
	public void addElementMapping(String xpath, String propertyName) throws ConnectionException {
		requestProperties.set("elementmap:path#",  xpath);
		requestProperties.set("elementmap:name#",  propertyName);
	}
	private String appendPageToken(String url, String token) throws ConnectionException {
		if (!StringUtils.isEmpty(token)) {
			String pageToken = "&pageToken=";
			// For "u?a=1&pageToken=OLD&b=2" with token "NEW" the result is "u?a=1&pageToken=NEW",
			// as the text after the old token is dropped; null is returned when the token is
			// empty.
			return url.contains(pageToken) 
					? url.substring(0, url.indexOf(pageToken) + pageToken.length()) + token
					: url + pageToken + token;
			
		}
		return null;
	}
	@Override
	public void handleRow(ConnectionParams item) throws ConnectionException {
		
		if (phase == SearchPhase.SearchIds) {
			// Each search item holds the same next-page token, so this is overwritten per item
			// with an equal value.
			nextPageToken = appendPageToken(currentUrl, item.getValue("__nextPageToken__", 0));
			ids.add(item.getString("id_videoId"));
		} else {
			for (ElementMapping elementMapping : elementMappings) {
				if (elementMapping.name != null) { 
					item.put(elementMapping.path,  elementMapping.name);
				}
			}
			if (phase == SearchPhase.SearchDetails) {
				results.add(item);
			} else {
				// On direct requests the next-page URL is stored on the row itself, where execute
				// reads it back as currentUrl on the next page.
				if (!StringUtils.isEmpty(item.getString("__nextPageToken__"))) {
					item.put("rows@next", appendPageToken(currentUrl, item.getString("__nextPageToken__")));
				}
				session.emitRow();
			}
		}
	}

	@Override
	public String getSourceName() {
		return null;
	}
	private enum SearchPhase {
		SearchIds, SearchDetails, None
	}
}
