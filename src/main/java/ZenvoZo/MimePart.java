/*
 * Holds one body part of a multipart message and renders its header block. getHeaders writes a
 * Content-Disposition line only when a disposition is set, then a Content-Type line followed by
 * every entry of parameters. When contentType is empty, getDefaultContentType is used, so a
 * subclass can change the default. assignFileName keeps the file name and the "name" parameter in
 * step.
 */
package ZenvoZo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One body part of a multipart message: its Content-Disposition (disposition, field name, file name), its
 * Content-Type with parameters, and its content.
 */
public class MimePart implements PartTemplate, Cloneable {
    /**
     * A LinkedHashMap keeps insertion order, so parameters appear in the header in the order they
     * were put.
     */
    protected Map<String, String> parameters = new LinkedHashMap<>();
    private String disposition = "";
    private String fieldName = "";
    private String fileName = "";
    private String contentType = "";
    private byte[] content = new byte[0];

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String v) {
        fieldName = v;
    }

    public String getDisposition() {
        return disposition;
    }

    public void setDisposition(String v) {
        disposition = v;
    }

    public String getFileName() {
        return fileName;
    }

    /** Sets the file name, also as the "name" parameter of the Content-Type. */
    public void assignFileName(String v) {
        fileName = v;
        parameters.put("name", v);
    }

    protected String getDefaultContentType() {
        return "application/octet-stream";
    }

    /**
     * An empty contentType means unset: the default, application/octet-stream here, is reported
     * instead.
     */
    public String getContentType() {
        return contentType.isEmpty() ? getDefaultContentType() : contentType;
    }

    public void setContentType(String v) {
        contentType = v;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] v) {
        content = v;
    }

    /** The part's header lines, each ending in CRLF. */
    public String getHeaders() {
        // Example: disposition "form-data", field "f" and assignFileName("a.txt") give
        // Content-Disposition: form-data; name="f"; filename="a.txt", then Content-Type:
        // application/octet-stream; name="a.txt".
        StringBuilder sb = new StringBuilder();
        if (!disposition.isEmpty()) {
            sb.append("Content-Disposition: ").append(disposition);
            if (!fieldName.isEmpty())
                sb.append("; name=\"").append(fieldName).append('"');
            if (!fileName.isEmpty())
                sb.append("; filename=\"").append(fileName).append('"');
            sb.append("\r\n");
        }
        if (!getContentType().isEmpty()) {
            sb.append("Content-Type: ").append(getContentType());
            parameters.forEach((k, v) -> sb.append("; ").append(k).append("=\"").append(v).append('"'));
            sb.append("\r\n");
        }
        return sb.toString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly; a fresh map lets the copy's parameter puts stay off
        // the original, while content stays a shared array.
        MimePart p = (MimePart) super.clone();
        p.parameters = new LinkedHashMap<>(parameters);
        return p;
    }
}
