package ZenvoZo;

/** The HTTP request of a request context: its "url", its timeout, and the headers set for it. */
public class RequestSettings extends HttpConnection {
	final RequestContext context;

	public RequestSettings(RequestContext endpoint) {
		super(endpoint.getProperty("url"));
		context = endpoint;
		setTimeout(StringUtils.parseInt(endpoint.getProperty("timeout"), 60));
	}

	@Override
	public void setHeader(String name, String value) {
		super.setHeader(name, value);
		if (value != null)
			context.requestHeaders.append(name).append(": ").append(name.equalsIgnoreCase("Authorization") ? "***" : value).append('\n');
	}

	public void setContentType(String value) {
		setHeader("Content-Type", value);
	}

	public void setAccept(String value) {
		setHeader("Accept", value);
	}

	public void setAuthorization(String value) {
		setHeader("Authorization", value);
	}
}
