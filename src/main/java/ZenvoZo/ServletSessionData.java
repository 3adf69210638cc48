/*
 * Passes the session id and attribute access to the wrapped HttpSession, so values set here are
 * shared with anything else that uses the same servlet session.
 */
package ZenvoZo;

import javax.servlet.http.HttpSession;

/** {@link SessionData} over a servlet session. */
public class ServletSessionData implements SessionData {
    private final HttpSession session;

    public ServletSessionData(HttpSession session) {
        this.session = session;
    }

    @Override
    public String getId() {
        return session.getId();
    }

    @Override
    public Object getAttribute(String name) {
        return session.getAttribute(name);
    }

    @Override
    public void setAttribute(String name, Object value) {
        session.setAttribute(name, value);
    }
}
