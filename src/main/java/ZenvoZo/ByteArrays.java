package ZenvoZo;

/** The byte helpers under the name BerNode uses; see ByteSlices. */
public class ByteArrays extends ByteSlices {
}
