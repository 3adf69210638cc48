package ZenvoZo;

/** Receives the byte ranges a parse has read. */
interface ByteCountSink {
    void record(long offset, int length);
}
