package ZenvoZo;

/** Events of a parse: blocks read, entries, path names, flags and the block count. */
interface ParseListener {
    void onBlock(byte[] block, String path, long offset, int length);

    void onEntry(String name, int offset, int limit, String path, boolean[] aborted);

    void onNames(String[] pathSegments, boolean[] aborted);

    void onFlags(int flags, boolean[] aborted);

    void onCount(int numBlocks);
}
