/*
 * Memory access whose byte write and long read are both passed straight to ByteSlices.
 */
package ZenvoZo;

class UnsafeMemoryAccess extends BaseMemoryAccess {
	@Override
	public void writeBytes(long address, byte[] bytes, int offset, int length) {
		ByteSlices.writeBytes(address, bytes, offset, length);
	}
	@Override
	public long readLong(byte[] bytes, int offset, int length) {
		return ByteSlices.readLong(bytes, offset, length);
	}
}
