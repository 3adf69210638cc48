/*
 * Forwards parameter and header lookups to the wrapped HttpServletRequest. The response and
 * servlet context passed to the constructor are not kept.
 */
package ZenvoZo;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** {@link RequestData} over a servlet request. */
public class ServletRequestData implements RequestData {
    private final HttpServletRequest request;

    public ServletRequestData(HttpServletRequest request, HttpServletResponse response, ServletContext context) {
        this.request = request;
    }

    @Override
    public String getParameter(String name) {
        // When a parameter repeats, this returns its first value, as the servlet API does.
        return request.getParameter(name);
    }

    @Override
    public String getHeader(String name) {
        return request.getHeader(name);
    }
}
