package ZenvoZo;

/**
 * A BER encoding and the number of bytes at its end that still belong to open indefinite-length elements
 * (the end-of-contents octets), so streamed content can be inserted before them.
 */
public class EncodedChunk {
    public byte[] bytes;
    public int reserve;
}
