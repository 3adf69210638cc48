package ZenvoZo;

/** The response of a {@link RequestEnvironment}. */
public interface ResponseData {
    void setStatus(int status);

    void setHeader(String name, String value);
}
