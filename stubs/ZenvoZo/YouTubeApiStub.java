package ZenvoZo;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stand-in, for tests and local runs on 127.0.0.1, for two outside servers the driver calls:
 * <ul>
 * <li>the YouTube Data API v3 ({@code https://www.googleapis.com/youtube/v3/}): {@code GET RESOURCE?part=…} for
 * activities, captions, channels, channelSections, comments, commentThreads, guideCategories, i18nLanguages,
 * i18nRegions, playlistItems, playlists, search, subscriptions, videoAbuseReportReasons, videoCategories and
 * videos, under {@link #baseUrl()};</li>
 * <li>Google's OAuth 2.0 token endpoint ({@code https://oauth2.googleapis.com/token}): {@code POST} with
 * {@code grant_type=authorization_code} or {@code refresh_token}, at {@link #tokenUrl()}.</li>
 * </ul>
 * It answers from its own data set ({@code youtube-data.json} beside this file), applying the parameters to it:
 * a resource's filters (exactly one, as the API wants), {@code part}, {@code hl}, {@code order},
 * {@code publishedAfter}/{@code Before}, {@code onBehalfOfContentOwner}, the search filters, and pages with
 * {@code maxResults}/{@code pageToken}/{@code nextPageToken}. Without a known bearer token (header or
 * {@code access_token}) it answers 401. Parameter names are matched without regard to case. It counts the API calls
 * it serves ({@link #calls()}). Start it in-process with {@code new YouTubeApiStub(0)} (an ephemeral port), or
 * standalone from the project root: {@code java stubs/ZenvoZo/YouTubeApiStub.java [port]}.
 */
@SuppressWarnings("unchecked")
public class YouTubeApiStub implements AutoCloseable {
	public static final String API_PATH = "/youtube/v3/", TOKEN_PATH = "/token";
	/** Per resource, the filters of which a request must name exactly one. */
	private static final Map<String, String[]> FILTERS = Map.ofEntries(
			Map.entry("activities", new String[] {"channelId", "mine"}),
			Map.entry("captions", new String[] {"videoId"}),
			Map.entry("channels", new String[] {"categoryId", "forUsername", "id", "managedByMe", "mine"}),
			Map.entry("channelSections", new String[] {"channelId", "id", "mine"}),
			Map.entry("comments", new String[] {"id", "parentId"}),
			Map.entry("commentThreads", new String[] {"allThreadsRelatedToChannelId", "channelId", "id", "videoId"}),
			Map.entry("guideCategories", new String[] {"id", "regionCode"}),
			Map.entry("playlistItems", new String[] {"id", "playlistId"}),
			Map.entry("playlists", new String[] {"channelId", "id", "mine"}),
			Map.entry("subscriptions", new String[] {"channelId", "id", "mine", "myRecentSubscribers", "mySubscribers"}),
			Map.entry("videoCategories", new String[] {"id", "regionCode"}),
			Map.entry("videos", new String[] {"chart", "id", "myRating"}));
	private static final List<String> UNFILTERED = List.of("i18nLanguages", "i18nRegions", "videoAbuseReportReasons");
	private static final Set<String> PAGED = Set.of("activities", "channels", "comments", "commentThreads",
			"playlistItems", "playlists", "search", "subscriptions", "videos");
	private static final Set<String> LOCALIZED = Set.of("channels", "channelSections", "playlists", "videos");
	private static final Map<String, String> ORDERS = Map.of("search", " date rating relevance title videoCount viewCount ",
			"commentThreads", " time relevance ", "subscriptions", " alphabetical relevance unread ");
	/** Sort key of each order value: a JSON path, "-" for descending; relevance keeps the data's order. */
	private static final Map<String, String> SORT_KEYS = Map.of("date", "-snippet.publishedAt", "recent", "-snippet.publishedAt",
			"time", "-snippet.topLevelComment.snippet.publishedAt", "title", "snippet.title", "alphabetical", "snippet.title",
			"rating", "-statistics.likeCount", "viewCount", "-statistics.viewCount", "videoCount", "-statistics.videoCount",
			"unread", "-contentDetails.newItemCount");
	private static final Pattern DURATION = Pattern.compile("P(?:(\\d+)D)?T?(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

	private final HttpServer server;
	private final Map<String, Object> data;
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	private final Set<String> accessTokens = new HashSet<>(), refreshTokens = new HashSet<>(), codes = new HashSet<>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private final String me;
	private int tokenCalls, issued;

	/** Starts the stand-in on 127.0.0.1:port (0 for an ephemeral port) with the data set beside this file. */
	public YouTubeApiStub(int port) throws IOException {
		this(port, null);
	}

	public YouTubeApiStub(int port, Path dataFile) throws IOException {
		data = (Map<String, Object>) parse(readData(dataFile));
		me = (String) data.get("me");
		accessTokens.addAll(strings(data.get("accessTokens")));
		refreshTokens.addAll(strings(data.get("refreshTokens")));
		codes.addAll(strings(data.get("codes")));
		for (String r : FILTERS.keySet()) tables.put(r, new ArrayList<>(maps(data.get(r))));
		for (String r : UNFILTERED) tables.put(r, maps(data.get(r)));
		for (Map<String, Object> g : maps(data.get("generate"))) {
			String t = json(g.get("item"));
			for (int n = 1; n <= ((Number) g.get("count")).intValue(); n++)
				tables.get(g.get("into")).add((Map<String, Object>) parse(t.replace("{n}", String.format("%02d", n))));
		}
		List<Map<String, Object>> comments = tables.get("comments");
		for (Map<String, Object> t : tables.get("commentThreads")) {
			comments.add((Map<String, Object>) at(t, "snippet.topLevelComment"));
			comments.addAll(maps(at(t, "replies.comments")));
		}
		for (Map.Entry<String, List<Map<String, Object>>> e : tables.entrySet())
			for (Map<String, Object> m : e.getValue()) m.putIfAbsent("kind", "youtube#" + singular(e.getKey()));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext(API_PATH, x -> handle(x, true));
		server.createContext(TOKEN_PATH, x -> handle(x, false));
		server.start();
	}

	private static String readData(Path file) throws IOException {
		if (file != null) return Files.readString(file);
		try (InputStream in = YouTubeApiStub.class.getResourceAsStream("youtube-data.json")) {
			if (in != null) return new String(in.readAllBytes(), UTF_8);
		}
		return Files.readString(Path.of("stubs", "ZenvoZo", "youtube-data.json"));
	}

	public int port() { return server.getAddress().getPort(); }
	/** The API base, ending in "/": {@code http://127.0.0.1:PORT/youtube/v3/}. */
	public String baseUrl() { return "http://127.0.0.1:" + port() + API_PATH; }
	public String tokenUrl() { return "http://127.0.0.1:" + port() + TOKEN_PATH; }
	/** API calls served so far (refused ones included); the token endpoint's are in {@link #tokenCalls()}. */
	public int calls() { return requests.size(); }
	public synchronized int tokenCalls() { return tokenCalls; }
	/** The path and query of each API call served, in order. */
	public List<String> requests() { synchronized (requests) { return new ArrayList<>(requests); } }
	public String accessToken() { return strings(data.get("accessTokens")).get(0); }
	public String refreshToken() { return strings(data.get("refreshTokens")).get(0); }
	/** An authorization code not yet exchanged (each is good once). */
	public synchronized String code() { return codes.iterator().next(); }
	public String clientId() { return ((Map<String, Object>) data.get("clients")).keySet().iterator().next(); }
	public String clientSecret() { return (String) ((Map<String, Object>) data.get("clients")).get(clientId()); }

	@Override
	public void close() { server.stop(0); }

	public static void main(String[] args) throws IOException {
		YouTubeApiStub s = new YouTubeApiStub(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("YouTube Data API v3 stand-in: " + s.baseUrl());
		System.out.println("OAuth token endpoint: " + s.tokenUrl());
		System.out.println("Access token: " + s.accessToken() + "  refresh token: " + s.refreshToken() + "  code: "
				+ s.code() + "  client: " + s.clientId() + " / " + s.clientSecret());
	}

	private static class Fail extends RuntimeException {
		final int status;
		final Object body;

		Fail(int status, Object body) {
			super(null, null, false, false);
			this.status = status;
			this.body = body;
		}
	}

	/** An error in the API's shape. */
	private static Fail fail(int status, String reason, String message) {
		Map<String, Object> e = map("code", status, "message", message, "errors", List.of(map("message", message,
				"domain", status == 401 ? "global" : "youtube.parameter", "reason", reason)));
		return new Fail(status, map("error", e));
	}

	private static Fail oauth(int status, String error, String description) {
		return new Fail(status, map("error", error, "error_description", description));
	}

	private synchronized void handle(HttpExchange x, boolean api) throws IOException {
		int status = 200;
		Object body;
		try {
			body = api ? api(x) : token(x);
		} catch (Fail f) {
			status = f.status;
			body = f.body;
			if (status == 401 && api)
				x.getResponseHeaders().set("WWW-Authenticate", "Bearer realm=\"https://accounts.google.com/\"");
		} catch (IllegalArgumentException e) {
			status = 400;
			body = fail(400, "badRequest", String.valueOf(e.getMessage())).body;
		} catch (RuntimeException e) {
			status = 500;
			body = fail(500, "backendError", String.valueOf(e)).body;
		}
		byte[] b = json(body).getBytes(UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		x.sendResponseHeaders(status, b.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(b);
		}
	}

	// ---- OAuth token endpoint ----

	private Object token(HttpExchange x) throws IOException {
		tokenCalls++;
		if (!"POST".equals(x.getRequestMethod())) throw oauth(405, "invalid_request", "Use POST.");
		Map<String, String> f = form(new String(x.getRequestBody().readAllBytes(), UTF_8), false);
		String id = f.get("client_id"), secret = f.get("client_secret");
		String basic = x.getRequestHeaders().getFirst("Authorization");
		if (basic != null && basic.regionMatches(true, 0, "Basic ", 0, 6)) {
			String[] c = new String(Base64.getDecoder().decode(basic.substring(6).trim()), UTF_8).split(":", 2);
			id = c[0];
			secret = c.length > 1 ? c[1] : null;
		}
		if (id == null) throw oauth(400, "invalid_request", "Could not determine client ID from request.");
		if (secret == null || !secret.equals(((Map<String, Object>) data.get("clients")).get(id)))
			throw oauth(401, "invalid_client", "Unauthorized");
		String grant = f.get("grant_type"), refresh = null;
		if ("authorization_code".equals(grant)) {
			if (f.get("code") == null) throw oauth(400, "invalid_request", "Missing required parameter: code");
			// Only the presence of redirect_uri is checked here; Google's endpoint also requires
			// it to match the one used to obtain the code.
			if (f.get("redirect_uri") == null) throw oauth(400, "invalid_request", "Missing parameter: redirect_uri");
			if (!codes.remove(f.get("code"))) throw oauth(400, "invalid_grant", "Malformed auth code.");
			refresh = issue(refreshTokens, "1//stub-refresh-");
		} else if ("refresh_token".equals(grant)) {
			if (!refreshTokens.contains(f.get("refresh_token")))
				throw oauth(400, "invalid_grant", "Token has been expired or revoked.");
		} else {
			throw oauth(400, "unsupported_grant_type", "Invalid grant_type: " + (grant == null ? "" : grant));
		}
		Map<String, Object> out = map("access_token", issue(accessTokens, "ya29.stub-access-"), "expires_in", 3599);
		if (refresh != null) out.put("refresh_token", refresh);
		out.put("scope", "https://www.googleapis.com/auth/youtube");
		out.put("token_type", "Bearer");
		return out;
	}

	private String issue(Set<String> into, String prefix) {
		String t = prefix + (++issued);
		into.add(t);
		return t;
	}

	// ---- YouTube Data API ----

	private Object api(HttpExchange x) {
		URI u = x.getRequestURI();
		// Calls are only recorded and no quota is charged, whereas the real API charges quota
		// units per call and answers 403 once the quota is spent.
		requests.add(u.toString());
		Map<String, String> q = form(u.getRawQuery(), true);
		String auth = x.getRequestHeaders().getFirst("Authorization"), token = q.get("access_token");
		if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) token = auth.substring(7).trim();
		if (token == null || token.isEmpty())
			throw fail(401, "required", "Request is missing required authentication credential. Expected OAuth 2 access token,"
					+ " login cookie or other valid authentication credential.");
		// Any token in the data set or issued here passes for every resource and never expires,
		// even though expires_in says 3599. The real API rejects expired tokens, answers 403 when
		// the token's scopes do not cover a request, and also serves public data to a request
		// carrying an API key.
		if (!accessTokens.contains(token)) throw fail(401, "authError", "Invalid Credentials");
		String r = u.getPath().substring(API_PATH.length());
		if (!r.equals("search") && !tables.containsKey(r)) throw fail(404, "notFound", "Not Found");
		// Only list reads by GET are served, and anything else gets 405; the real API also
		// inserts, updates and deletes on these resources.
		if (!"GET".equals(x.getRequestMethod())) throw fail(405, "methodNotAllowed", "Method Not Allowed");
		// Part values are not checked, and a part the item lacks is simply left out, whereas the
		// real API rejects an unknown part with 400.
		if (!q.containsKey("part")) throw fail(400, "required", "Required parameter: part");
		return list(r, q);
	}

	private Map<String, Object> list(String r, Map<String, String> q) {
		// who acts: the token's channel, or a channel of the content owner named
		String co = q.get("onbehalfofcontentowner"), coChannel = q.get("onbehalfofcontentownerchannel");
		List<String> coChannels = co == null ? List.of() : strings(((Map<String, Object>) data.get("contentOwners")).get(co));
		if (co != null && coChannels.isEmpty())
			throw fail(403, "forbidden", "The authenticated user cannot act on behalf of the specified content owner.");
		if (coChannel != null && !coChannels.contains(coChannel))
			throw fail(403, "forbidden", "The content owner does not manage the channel " + coChannel + ".");
		String actor = coChannel != null ? coChannel : me;
		Set<String> owned = new HashSet<>(coChannels);
		owned.add(actor);

		String[] names = FILTERS.get(r);
		String f = null;
		if (names != null) {
			List<String> given = new ArrayList<>();
			for (String k : names) if (q.containsKey(k.toLowerCase())) given.add(k);
			if (given.isEmpty())
				throw fail(400, "missingRequiredParameter", "No filter selected. Expected one of: " + String.join(", ", names));
			if (given.size() > 1)
				throw fail(400, "incompatibleParameters", "Incompatible parameters specified in the request: " + String.join(", ", given));
			f = given.get(0);
		}
		String v = f == null ? null : q.get(f.toLowerCase());
		Predicate<Map<String, Object>> p;
		switch (f == null ? "" : f) {
		case "":
		case "chart":
			if (f != null && !"mostPopular".equals(v)) throw fail(400, "invalidChart", "The chart " + v + " is not supported.");
			p = m -> true;
			break;
		case "id":
			List<String> ids = split(v);
			if (ids.size() > 50) throw fail(400, "invalidParameter", "The id parameter names more than 50 ids.");
			p = m -> ids.contains(m.get("id"));
			break;
		case "mine":
			p = m -> "true".equalsIgnoreCase(v) && actor.equals(owner(m));
			break;
		case "channelId":
			p = m -> v.equals(owner(m)) && !(r.equals("commentThreads") && at(m, "snippet.videoId") != null);
			break;
		case "categoryId":
			p = m -> v.equals(m.get("_category"));
			break;
		case "forUsername":
			p = m -> ("@" + v).equalsIgnoreCase((String) at(m, "snippet.customUrl"));
			break;
		case "managedByMe":
			if (co == null) throw fail(400, "invalidCriteria", "The managedByMe parameter must be used with onBehalfOfContentOwner.");
			p = m -> "true".equalsIgnoreCase(v) && coChannels.contains(m.get("id"));
			break;
		case "mySubscribers":
		case "myRecentSubscribers":
			p = m -> "true".equalsIgnoreCase(v) && actor.equals(at(m, "snippet.resourceId.channelId"));
			break;
		case "myRating":
			p = m -> v.equals(((Map<String, Object>) data.get("ratings")).get(m.get("id")));
			break;
		case "regionCode":
			p = m -> strings(m.get("_regions")).contains(v.toUpperCase());
			break;
		case "playlistId":
			if (tables.get("playlists").stream().noneMatch(m -> v.equals(m.get("id")) && visible(m, owned)))
				throw fail(404, "playlistNotFound", "The playlist identified with the request's playlistId parameter cannot be found.");
		default: // videoId, parentId, playlistId, allThreadsRelatedToChannelId: a snippet field
			String path = "snippet." + (f.equals("allThreadsRelatedToChannelId") ? "channelId" : f);
			p = m -> v.equals(at(m, path));
		}
		// private items show to their owners, but never in the chart nor in a search other than forMine/forContentOwner
		Set<String> viewer = "chart".equals(f) || r.equals("search") && !q.containsKey("formine") && !q.containsKey("forcontentowner") ? Set.of() : owned;
		p = p.and(m -> visible(m, viewer));
		if (r.equals("captions") && q.containsKey("id")) p = p.and(m -> split(q.get("id")).contains(m.get("id")));
		if (r.equals("playlistItems") && q.containsKey("videoid"))
			p = p.and(m -> q.get("videoid").equals(at(m, "contentDetails.videoId")));
		if (r.equals("subscriptions") && q.containsKey("forchannelid"))
			p = p.and(m -> split(q.get("forchannelid")).contains(at(m, "snippet.resourceId.channelId")));
		if (r.equals("commentThreads") && !"id".equals(f)) {
			String status = q.getOrDefault("moderationstatus", "published");
			p = p.and(m -> status.equals(at(m, "snippet.topLevelComment.snippet.moderationStatus")));
		}
		for (String k : new String[] {"publishedafter", "publishedbefore"}) {
			if (!q.containsKey(k)) continue;
			Instant t = instant(q.get(k));
			boolean after = k.endsWith("after");
			p = p.and(m -> at(m, "snippet.publishedAt") != null
					&& (after ? !instant(at(m, "snippet.publishedAt")).isBefore(t) : !instant(at(m, "snippet.publishedAt")).isAfter(t)));
		}
		List<Map<String, Object>> source = tables.get(r);
		if (r.equals("search")) {
			source = new ArrayList<>();
			List<String> types = split(q.getOrDefault("type", "video,channel,playlist"));
			for (String t : types) {
				if (!List.of("video", "channel", "playlist").contains(t)) throw fail(400, "invalidParameter", "Invalid type: " + t);
				source.addAll(tables.get(t + "s"));
			}
			p = p.and(search(q, types, co, coChannels, actor));
		}
		if ("chart".equals(f) || r.equals("search")) p = p.and(videoFilters(q));

		String order = q.get("order"), allowed = ORDERS.get(r);
		if (allowed == null) order = null;
		else if (order != null && !allowed.contains(" " + order + " "))
			throw fail(400, "invalidParameter", "Invalid value for parameter order: " + order);
		if (order == null)
			order = "chart".equals(f) ? "viewCount" : "myRecentSubscribers".equals(f) ? "recent" : r.equals("commentThreads") ? "time" : "";
		List<Map<String, Object>> items = source.stream().filter(p).collect(Collectors.toList());
		if (SORT_KEYS.containsKey(order)) items.sort(by(SORT_KEYS.get(order)));

		int n = items.size(), off = 0, max = n;
		boolean paged = PAGED.contains(r) && !"id".equals(f);
		if (paged) {
			int min = r.startsWith("comment") ? 1 : 0, cap = r.startsWith("comment") ? 100 : 50;
			max = r.startsWith("comment") ? 20 : 5;
			String mr = q.get("maxresults"), pt = q.get("pagetoken");
			if (mr != null) {
				max = mr.matches("\\d{1,4}") ? Integer.parseInt(mr) : -1;
				if (max < min || max > cap)
					throw fail(400, "invalidParameter", "Invalid value '" + mr + "'. Values must be within the range: [" + min + ", " + cap + "]");
			}
			if (pt != null && !pt.isEmpty()) off = pageOffset(pt, n);
		}
		Map<String, Object> out = map("kind", "youtube#" + singular(r) + "ListResponse",
				"etag", Integer.toHexString(json(items).hashCode()));
		if (paged && max > 0 && off + max < n) out.put("nextPageToken", pageToken(off + max));
		if (paged && off > 0) out.put("prevPageToken", pageToken(Math.max(0, off - max)));
		out.put("pageInfo", map("totalResults", n, "resultsPerPage", max));
		List<Object> page = new ArrayList<>();
		for (Map<String, Object> m : items.subList(Math.min(off, n), Math.min(off + max, n))) page.add(shape(r, m, q));
		out.put("items", page);
		return out;
	}

	/** search: its own filters, checked as the API checks them. */
	private Predicate<Map<String, Object>> search(Map<String, String> q, List<String> types, String co, List<String> coChannels, String actor) {
		List<String> only = new ArrayList<>();
		for (String k : new String[] {"formine", "forcontentowner", "relatedtovideoid"}) if (q.containsKey(k)) only.add(k);
		if (only.size() > 1)
			throw fail(400, "invalidSearchFilter", "The request contains an invalid combination of search filters: " + only);
		boolean videoOnly = !only.isEmpty() || q.containsKey("videocategoryid") || q.containsKey("videoduration");
		if (videoOnly && !types.equals(List.of("video")))
			throw fail(400, "invalidSearchFilter", "The type parameter must be set to video for the search filters used.");
		if (q.containsKey("forcontentowner") && co == null)
			throw fail(400, "invalidSearchFilter", "The forContentOwner parameter must be used with onBehalfOfContentOwner.");
		Predicate<Map<String, Object>> p = m -> true;
		if (q.containsKey("formine")) p = m -> "true".equalsIgnoreCase(q.get("formine")) && actor.equals(owner(m));
		if (q.containsKey("forcontentowner")) p = m -> "true".equalsIgnoreCase(q.get("forcontentowner")) && coChannels.contains(owner(m));
		if (q.containsKey("relatedtovideoid")) {
			String rel = q.get("relatedtovideoid");
			Object category = at(find("videos", rel), "snippet.categoryId");
			p = m -> !rel.equals(m.get("id")) && category != null && category.equals(at(m, "snippet.categoryId"));
		}
		if (q.containsKey("channelid")) p = p.and(m -> q.get("channelid").equals(owner(m)));
		if (q.containsKey("q")) {
			String[] terms = q.get("q").toLowerCase().trim().split("\\s+");
			p = p.and(m -> {
				String text = (at(m, "snippet.title") + " " + at(m, "snippet.description") + " " + at(m, "snippet.tags")).toLowerCase();
				for (String term : terms) {
					boolean not = term.startsWith("-");
					if (Arrays.stream((not ? term.substring(1) : term).split("\\|")).anyMatch(text::contains) == not) return false;
				}
				return true;
			});
		}
		return p;
	}

	/** regionCode (viewable there), videoCategoryId and videoDuration, for search and the chart of videos. */
	private static Predicate<Map<String, Object>> videoFilters(Map<String, String> q) {
		Predicate<Map<String, Object>> p = m -> true;
		String region = q.get("regioncode"), category = q.get("videocategoryid"), duration = q.get("videoduration");
		if (region != null) p = p.and(m -> !"youtube#video".equals(m.get("kind")) || (!strings(at(m, "contentDetails.regionRestriction.blocked")).contains(region.toUpperCase())
				&& (at(m, "contentDetails.regionRestriction.allowed") == null || strings(at(m, "contentDetails.regionRestriction.allowed")).contains(region.toUpperCase()))));
		if (category != null) p = p.and(m -> category.equals(at(m, "snippet.categoryId")));
		if (duration != null && !duration.equals("any")) {
			if (!List.of("short", "medium", "long").contains(duration)) throw fail(400, "invalidParameter", "Invalid videoDuration: " + duration);
			p = p.and(m -> {
				long s = seconds((String) at(m, "contentDetails.duration"));
				return duration.equals("short") ? s < 240 : duration.equals("medium") ? s >= 240 && s <= 1200 : s > 1200;
			});
		}
		return p;
	}

	/** The item as the API returns it: kind, etag, id and the parts asked for, localized by hl. */
	private Map<String, Object> shape(String r, Map<String, Object> m, Map<String, String> q) {
		List<String> parts = split(q.get("part"));
		Object id = m.get("id");
		Map<String, Object> o = map("kind", m.get("kind"), "etag", Integer.toHexString(json(m).hashCode()), "id", id);
		if (r.equals("search")) {
			String type = ((String) m.get("kind")).substring(8);
			o.put("kind", "youtube#searchResult");
			o.put("id", map("kind", m.get("kind"), type + "Id", id));
			if (parts.contains("snippet")) {
				Map<String, String> sq = new HashMap<>(q);
				sq.put("part", "snippet");
				Map<String, Object> s = (Map<String, Object>) shape(type + "s", m, sq).getOrDefault("snippet", map()), sn = new LinkedHashMap<>();
				s.putIfAbsent("channelId", id);
				s.putIfAbsent("channelTitle", s.get("title"));
				s.putIfAbsent("liveBroadcastContent", "none");
				for (String k : List.of("publishedAt", "channelId", "title", "description", "thumbnails", "channelTitle", "liveBroadcastContent"))
					if (s.containsKey(k)) sn.put(k, s.get(k));
				o.put("snippet", sn);
			}
			return o;
		}
		// The real API's fields parameter, which trims the response, is ignored here, so whole
		// parts are returned.
		for (String part : parts) if (!part.startsWith("_") && !o.containsKey(part) && m.containsKey(part)) o.put(part, parse(json(m.get(part))));
		Map<String, Object> sn = (Map<String, Object>) o.get("snippet");
		if (sn != null) {
			Object channelTitle = at(find("channels", sn.get("channelId")), "snippet.title");
			if (Set.of("activities", "playlistItems", "playlists", "videos").contains(r) && channelTitle != null)
				sn.putIfAbsent("channelTitle", channelTitle);
			if (r.equals("videos"))
				sn.putIfAbsent("thumbnails", map("default", map("url", "https://i.ytimg.com/vi/" + id + "/default.jpg", "width", 120, "height", 90)));
			Map<String, Object> all = (Map<String, Object>) m.get("localizations"), loc = null;
			String hl = q.get("hl");
			if (all != null && hl != null) {
				loc = (Map<String, Object>) all.get(hl);
				if (loc == null) loc = (Map<String, Object>) all.get(hl.toLowerCase().split("[_-]")[0]);
			}
			if (LOCALIZED.contains(r) && sn.containsKey("title")) {
				Map<String, Object> l = map("title", sn.get("title"));
				if (sn.containsKey("description")) l.put("description", sn.get("description"));
				if (loc != null) l.putAll(loc);
				sn.put("localized", l);
			} else if (loc != null) {
				sn.putAll(loc);
			}
		}
		if (parts.contains("player") && (r.equals("videos") || r.equals("playlists")))
			o.put("player", map("embedHtml", "<iframe width=\"480\" height=\"270\" src=\"//www.youtube.com/embed/"
					+ (r.equals("videos") ? id : "videoseries?list=" + id) + "\" frameborder=\"0\" allowfullscreen></iframe>"));
		if (parts.contains("subscriberSnippet") && r.equals("subscriptions")) {
			Map<String, Object> c = find("channels", at(m, "snippet.channelId"));
			if (c != null) o.put("subscriberSnippet", map("title", at(c, "snippet.title"), "description", at(c, "snippet.description"),
					"channelId", c.get("id"), "thumbnails", at(c, "snippet.thumbnails")));
		}
		if ("plainText".equalsIgnoreCase(q.get("textformat"))) plainText(o);
		return o;
	}

	private static void plainText(Object o) {
		if (o instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet())
				if (e.getKey().equals("textDisplay") && e.getValue() instanceof String) e.setValue(((String) e.getValue()).replaceAll("<[^>]*>", ""));
				else plainText(e.getValue());
		} else if (o instanceof List) {
			for (Object e : (List<Object>) o) plainText(e);
		}
	}

	private static boolean visible(Map<String, Object> m, Set<String> owned) {
		return !"private".equals(at(m, "status.privacyStatus")) || owned.contains(owner(m));
	}

	private static Object owner(Map<String, Object> m) {
		return "youtube#channel".equals(m.get("kind")) ? m.get("id") : at(m, "snippet.channelId");
	}

	private Map<String, Object> find(String table, Object id) {
		for (Map<String, Object> m : tables.get(table)) if (Objects.equals(id, m.get("id"))) return m;
		return null;
	}

	private static Comparator<Map<String, Object>> by(String key) {
		boolean desc = key.startsWith("-");
		String path = desc ? key.substring(1) : key;
		return (a, b) -> {
			String x = Objects.toString(at(a, path), null), y = Objects.toString(at(b, path), null);
			if (x == null || y == null) return x == null ? (y == null ? 0 : 1) : -1;
			int c = x.matches("\\d+") && y.matches("\\d+") ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareToIgnoreCase(y);
			return desc ? -c : c;
		};
	}

	private static String pageToken(int offset) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(("page:" + offset).getBytes(UTF_8));
	}

	private static int pageOffset(String token, int n) {
		try {
			String s = new String(Base64.getUrlDecoder().decode(token), UTF_8);
			int off = Integer.parseInt(s.substring(5));
			if (s.startsWith("page:") && off >= 0 && off <= n) return off;
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			// falls through to the refusal
		}
		throw fail(400, "invalidPageToken", "The request specifies an invalid page token.");
	}

	private static Instant instant(Object s) {
		try {
			return OffsetDateTime.parse((String) s).toInstant();
		} catch (DateTimeParseException e) {
			throw fail(400, "invalidParameter", "Invalid date-time value: " + s);
		}
	}

	private static long seconds(String duration) {
		Matcher d = DURATION.matcher(duration == null ? "" : duration);
		long s = 0;
		if (d.matches()) for (int i = 1, k = 86400; i <= 4; k = i == 1 ? 3600 : k / 60, i++) s += d.group(i) == null ? 0 : Long.parseLong(d.group(i)) * k;
		return s;
	}

	private static String singular(String r) {
		return r.equals("search") ? r : r.endsWith("ies") ? r.substring(0, r.length() - 3) + "y" : r.substring(0, r.length() - 1);
	}

	// ---- small helpers: forms, paths, JSON ----

	private static Map<String, String> form(String raw, boolean lowerKeys) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw != null) for (String kv : raw.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8);
			m.put(lowerKeys ? k.toLowerCase() : k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
		return m;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Object at(Object o, String path) {
		for (String k : path.split("\\.")) o = o instanceof Map ? ((Map<String, Object>) o).get(k) : null;
		return o;
	}

	private static List<String> split(String s) {
		List<String> l = new ArrayList<>();
		if (s != null) for (String t : s.split(",")) if (!t.trim().isEmpty()) l.add(t.trim());
		return l;
	}

	private static List<String> strings(Object o) {
		List<String> l = new ArrayList<>();
		if (o instanceof List) for (Object e : (List<Object>) o) l.add(String.valueOf(e));
		return l;
	}

	private static List<Map<String, Object>> maps(Object o) {
		return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
	}

	static Object parse(String s) {
		return value(s, new int[] {0});
	}

	private static Object value(String s, int[] i) {
		while (Character.isWhitespace(s.charAt(i[0]))) i[0]++;
		char c = s.charAt(i[0]);
		if (c == '{' || c == '[') {
			Map<String, Object> m = new LinkedHashMap<>();
			List<Object> l = new ArrayList<>();
			for (i[0]++;;) {
				while (Character.isWhitespace(s.charAt(i[0]))) i[0]++;
				char d = s.charAt(i[0]);
				if (d == '}' || d == ']') {
					i[0]++;
					return c == '{' ? m : l;
				}
				if (d == ',' || d == ':') {
					i[0]++;
					continue;
				}
				Object v = value(s, i);
				if (c == '[') l.add(v);
				else {
					while (s.charAt(i[0]) != ':') i[0]++;
					i[0]++;
					m.put((String) v, value(s, i));
				}
			}
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			for (i[0]++; (c = s.charAt(i[0]++)) != '"'; b.append(c)) {
				if (c != '\\') continue;
				c = s.charAt(i[0]++);
				if (c == 'u') {
					c = (char) Integer.parseInt(s.substring(i[0], i[0] + 4), 16);
					i[0] += 4;
				} else if ("bfnrt".indexOf(c) >= 0) {
					c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
				}
			}
			return b.toString();
		}
		int j = i[0];
		while (j < s.length() && ",:}] \t\r\n".indexOf(s.charAt(j)) < 0) j++;
		String t = s.substring(i[0], j);
		i[0] = j;
		return t.equals("true") ? Boolean.TRUE : t.equals("false") ? Boolean.FALSE : t.equals("null") ? null
				: t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
	}

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o) {
		if (o instanceof Map || o instanceof List) {
			boolean map = o instanceof Map;
			b.append(map ? '{' : '[');
			String sep = "";
			for (Object e : map ? ((Map<String, Object>) o).entrySet() : (List<Object>) o) {
				b.append(sep);
				sep = ",";
				if (map) {
					write(b, ((Map.Entry<String, Object>) e).getKey());
					b.append(':');
					e = ((Map.Entry<String, Object>) e).getValue();
				}
				write(b, e);
			}
			b.append(map ? '}' : ']');
		} else if (o instanceof String) {
			b.append('"');
			for (char c : ((String) o).toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		} else {
			b.append(o);
		}
	}
}
