package ZenvoZo;

/** The type of a multipart body part. */
public interface PartTemplate {
}
