package ZenvoZo;

/** Copies bytes to native memory and reads numbers from byte arrays. */
abstract class BaseMemoryAccess {
	public abstract void writeBytes(long address, byte[] bytes, int offset, int length);

	public abstract long readLong(byte[] bytes, int offset, int length);
}
