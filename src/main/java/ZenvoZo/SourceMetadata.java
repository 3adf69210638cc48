package ZenvoZo;

/** What a row source says about itself. */
public class SourceMetadata {
}
