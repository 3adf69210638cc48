package ZenvoZo;

/** The incoming request of a {@link RequestEnvironment}. */
public interface RequestData {
    String getParameter(String name);

    String getHeader(String name);
}
