package ZenvoZo;

/** One buffer of a double-buffered transfer. */
public class TransferBuffer {
}
