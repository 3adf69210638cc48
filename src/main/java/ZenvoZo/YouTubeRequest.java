/*
 * Sends one HTTP request with a JSON content type and an OAuth bearer token to the context's
 * endpoint, and turns the JSON response into rows. The response is streamed: this object listens
 * to the requester, onHeader passes the Content-Type to the parser, and onTransfer feeds each body
 * chunk to it. Exceptions raised while parsing inside the callback are stored in error and
 * rethrown after send returns. The parser is finished only when no error was stored. The
 * connection, parser and listener must all be set up before send, because the callbacks use them.
 */
package ZenvoZo;

import java.util.Hashtable;

public class YouTubeRequest implements RequestHandler, ColumnProvider {
	
	public static String CONTENT_TYPE = "application/json";
	
	private JsonResultParser parser = null;	
	private HttpRequester writer = null;	
	private RequestSettings connection = null;
	private Exception error = null;
	/**
	 * Each chunk is written here, and whatever drain() returns is passed to the parser.
	 */
	private TextDecoder buffer = new TextDecoder();
	
	
	@Override
	public void execute(RequestContext context) throws ConnectionException {
		connection = new RequestSettings(context.getEndpoint());
		writer = new HttpRequester(connection);		
		connection.setContentType(CONTENT_TYPE);
		connection.setAccept(CONTENT_TYPE);		
		// Registering this object routes the header and transfer callbacks below into the parser
		// during send.
		writer.addListener(this);	
		
		String accessToken = context.getProperty("oauthaccesstoken");
		// A missing or empty token stops execution before any request is sent.
		if (StringUtils.isNullOrEmpty(accessToken)) {
			throw ErrorMessages
					.createException(
							"500",
							"You must provide the OAuth access token. Refer to the help documentation to obtain the access token.",
							new Object[0]);
		}		
		connection.setAuthorization("Bearer " + accessToken);
		
		parser = new JsonResultParser(context);
		parser.setValidating(false);
		parser.setCaseSensitive(false);
		parser.setFormat("json");		
		parser.setStreaming(true);
		
		// Aggregate paths and names come from paired indexed properties.
		parser.setAggregates(
			readElementMap(context, "aggregatexpaths", "aggregatenames"));
			
		Hashtable elementMap = readElementMap(context, "elementmap:path",
				"elementmap:name");		
		// These paging entries are added after the user's mappings, so they replace any user entry
		// for the same paths.
		elementMap.put("/json/pageInfo/resultsPerPage", "__resultsPerPage__");		
		elementMap.put("/json/pageInfo/totalResults", "__totalResults__");		
		elementMap.put("/json/nextPageToken", "__nextPageToken__");		
		parser.setElementMap(elementMap, "/json/items/", true);		
							
		writer.setPostData(context.getProperty("postdata"));		
		try {	
			// The requesttype property supplies the request method passed to send.
			writer.send(context.getProperty("requesttype"));
			
		} finally {		
			// Closes the requester even when send throws.
			writer.close();
		}
		
		// Callbacks cannot throw checked exceptions, so parse failures surface here. A
		// ConnectionException is rethrown as it is, and anything else is wrapped under
		// "ExecRequest" with its message.
		if (error != null) {
			if (error instanceof ConnectionException) {
				throw (ConnectionException) error;
			} else {
				throw ErrorMessages.createException("ExecRequest",
						StringUtils.getMessage(error), new Object[0]);
			}
		}
		parser.finish();
	}
	
	
	private Hashtable readElementMap(RequestContext requestcontext,
			String keyProperty, String valueProperty) throws ConnectionException {
		Hashtable hashtable = new Hashtable();
		// Pairs the i-th key with the i-th value, counting by the key property. When a key
		// repeats, the later value wins.
		for (int i = 0; i < requestcontext.getCount(keyProperty); i++)
			hashtable.put(requestcontext.getIndexedProperty(keyProperty, i),
					requestcontext.getIndexedProperty(valueProperty, i));

		return hashtable;
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public void onHeader(String name, String value) {
		if (StringUtils.equalsIgnoreCase(name, "Content-Type"))
			parser.setContentType(value);
	}

	@Override
	public void onEndTransfer(int i) {	 
	}
	
	@Override
	public void onStartTransfer(int i) {
	}
	
	
	@Override
	public void onRedirect(String s, boolean aflag[]) {
	}

	@Override
	public void onSetCookie(String s, String s1, String s2, String s3, String s4,
			boolean flag) {
	}

	@Override
	public void onServerAuthentication(byte abyte0[], String s, String s1, String s2,
			boolean aflag[]) {
	}

	@Override
	public void onSecureStatus(String s) {
	}

	@Override
	public void onStatus(String s, int i, String s1) {
	}

	@Override
	public void onLog(int i, String s, String s1) {
	}

	@Override
	public void onError(int i, String s) {
	}

	@Override
	public void onDisconnected(int i, String s) {
	}

	@Override
	public void onConnected(int i, String s) {
	}

	// feeds each received chunk of the response body to the parser
	@Override
	public void onTransfer(int direction, long bytes, int percent, byte chunk[]) {
		// Only chunks with direction 1 are parsed, and all others are ignored.
		if (direction == 1) {
			try {
				buffer.write(chunk);
				parser.parse(buffer.drain());
			} catch (Exception exception) {
				// Later chunks are still parsed after a failure, and only the most recent
				// exception is kept for execute to rethrow.
				error = exception;
			}
		}
	}

	@Override
	public void onConnectionStatus(String s, int i, String s1) {
	}

}
