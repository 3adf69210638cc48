package ZenvoZo;

/** A source of rows, described by its metadata (null when it has none). */
public class SourceBase {
    /**
     * May be null, so callers of getMetadata must check before use.
     */
    private final SourceMetadata metadata;

    public SourceBase(SourceMetadata metadata) {
        this.metadata = metadata;
    }

    public SourceMetadata getMetadata() {
        return metadata;
    }
}
