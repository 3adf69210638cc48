/*
 * Adapts one servlet request to RequestEnvironment. The constructor wraps the response, request
 * and any existing session in data objects. Attribute methods read and write servlet-context
 * attributes, which are application-wide rather than per request. User, role and auth queries go
 * to the raw request, and getRealFilePath maps a virtual path onto the web application's
 * directory.
 */
package ZenvoZo;

import java.io.File;
import java.security.Principal;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
	WebRequestContext is an implementation of the RequestEnvironment interface
	that wraps the servlet context, request, response and session of a request.
*/
public class WebRequestContext implements RequestEnvironment {

  public WebRequestContext(ServletContext context, HttpServletRequest request, HttpServletResponse response)
  {
    this.context = context;

    if (response != null){
      this.responseData = new ServletResponseData(response);
    }
    
    if (request != null) {
      this.request = request;
      this.requestData = new ServletRequestData(request, response, this.context);
      // getSession(false) only checks for an existing session without creating one, so the later
      // getSession() returns that same session. When there is none, session stays null.
      if(request.getSession(false) != null){
        this.session = new ServletSessionData(request.getSession());
      }
    }
  }

  public ServletContext getContext()
  {
    return this.context;
  }

  public Object getAttribute(String propertyName) {
    return this.context.getAttribute(propertyName);
  }

  public void setAttribute(String propertyName, Object value) {
    this.context.setAttribute(propertyName,value);
  }

  public void removeAttribute(String propertyName) {
    this.context.removeAttribute(propertyName);
  }
  
  @Override
  public String getAuthType() {
    return request.getAuthType();
  }
  
  @Override
  public RequestData getRequestData()
  {
    return this.requestData;
  }

  @Override
  public ResponseData getResponseData()
  {
    return this.responseData;
  }

  @Override
  public SessionData getSession() {
    return this.session;
  }

  @Override
  public String getRemoteUser() {
    Principal user = this.request.getUserPrincipal();
    return (user != null) ? user.getName() : null;
  }
  
  @Override
  public boolean isAuthenticated() {
    // A user counts as authenticated exactly when the request carries a principal.
    return (getRemoteUser() != null);
  }
  
  @Override
  public boolean isUserInRole(String roleName) {
    return this.request.isUserInRole(roleName);
  }

  @Override
  public String getRealFilePath(String vPath) {
	String path = vPath;
    // A leading "~" is dropped. For example, "~/img/a.png" becomes "/img/a.png", which File(root,
    // path) then resolves under the root directory.
    if (path.startsWith("~")) path = path.substring(1);
    String root = this.context.getRealPath("/");
    // getRealPath returns null when the application is not served from an unpacked directory, and
    // in that case the stripped virtual path is returned unchanged.
    if (root == null) return path;
    
    File f = new File(root, path);
    String p = f.getAbsolutePath();
    
    return (p != null) ? p : path;
  }

  private ServletContext context;

	private ServletRequestData			requestData;
	private ServletResponseData		responseData;
	private HttpServletRequest 	request;
	
	private ServletSessionData 		session;
  
}
