/*
 * Passes status and header settings straight to the wrapped HttpServletResponse. setHeader
 * replaces any earlier value of the same header, as the servlet API defines.
 */
package ZenvoZo;

import javax.servlet.http.HttpServletResponse;

/** {@link ResponseData} over a servlet response. */
public class ServletResponseData implements ResponseData {
    private final HttpServletResponse response;

    public ServletResponseData(HttpServletResponse response) {
        this.response = response;
    }

    @Override
    public void setStatus(int status) {
        response.setStatus(status);
    }

    @Override
    public void setHeader(String name, String value) {
        response.setHeader(name, value);
    }
}
