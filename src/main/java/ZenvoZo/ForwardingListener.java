/*
 * Hands the offset and length of each parsed block to a byte-count sink when one is set, and
 * ignores every other parse event.
 */
package ZenvoZo;

class ForwardingListener implements ParseListener
{
    ByteCountSink sink;
    public ForwardingListener(ByteCountSink sink) {
        this.sink = sink;
    }
    /**
     * The block bytes and path go unused; only the position and size reach the sink.
     */
    public void onBlock(byte[] block, String path, long offset, int length) {
        if (this.sink != null)
            this.sink.record(offset, length);
    }
    public void onEntry(String name, int offset, int limit, String path, boolean[] aborted) { }
    public void onNames(String []pathSegments, boolean[] aborted) { }
    public void onFlags(int flags, boolean[] aborted) { }
    public void onCount(int numBlocks) { }
}
