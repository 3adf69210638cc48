/*
 * Wraps a stream so that the bytes read through it can be checked against an expected checksum
 * when it is closed; with verify false, reads and skips just pass through. Only the array form of
 * read works.
 */
package ZenvoZo;

import java.io.IOException;
import java.io.InputStream;

class ChecksumInputStream extends InputStream {
	InputStream inner;
	Checksum checksum;
	int expectedChecksum;
	
	public ChecksumInputStream(InputStream inner, int expectedChecksum, boolean verify)
	{
		this.inner = inner;
		if (verify) {
			checksum = new Crc32Checksum();
			this.expectedChecksum = expectedChecksum;
		}
	}
	
	public int available() throws IOException {
		throw new IOException( "Method not supported" );
	}

	public int read() throws IOException {
		throw new IOException( "Method not supported" );
	}
	
	public long skip(long count) throws IOException {
		// skipped bytes are read, so that they enter the checksum
		return checksum == null ? inner.skip( count ) : super.skip( count );
	}

	public int read(byte[] buff, int offset, int cnt) throws IOException {
		int count = inner.read( buff, offset, cnt );
		if( checksum != null )
			checksum.update( buff, offset, count );
		return count;
	}
	
	public void close() throws IOException {
		inner.close();
		// The inner stream is closed before the check, so it is closed even on a mismatch; the
		// mask turns the int into its unsigned value as a long, so -1 compares as 4294967295.
		if( ( checksum != null ) && ( ( expectedChecksum & 0xFFFFFFFFL ) != checksum.getValue() ) )
			throw new ChecksumException( 127, 
					"The CRC checksum is incorrect." );
	}
}
