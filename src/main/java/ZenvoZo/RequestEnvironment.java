package ZenvoZo;

/** The environment of a request served by the host: its request, response, session, user and files. */
public interface RequestEnvironment {
    String getAuthType();

    RequestData getRequestData();

    ResponseData getResponseData();

    SessionData getSession();

    String getRemoteUser();

    boolean isAuthenticated();

    boolean isUserInRole(String roleName);

    String getRealFilePath(String virtualPath);
}
