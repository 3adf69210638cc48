/*
 * Holds bytes in one array that writes extend at the end while reads consume from a moving
 * position; once more than 65536 bytes are consumed, the next read drops them.
 */
package ZenvoZo;

import java.io.IOException;
import java.io.InputStream;

class GrowableByteInputStream extends InputStream {

  int position = 0;
  byte[] buffer = null;

  public GrowableByteInputStream(byte[] buffer) {
    this.buffer = buffer;
  }

  /**
   * Grows the array by length and copies the new bytes last, so 10 buffered bytes plus 4 written
   * fill indexes 10 to 13.
   */
  public void write(byte[] buffer, int offset, int length) {
    if (length > 0) {
      byte[] temp = new byte[this.buffer.length];
      System.arraycopy(this.buffer, 0, temp, 0, this.buffer.length);
      this.buffer = new byte[length + temp.length];
      System.arraycopy(temp, 0, this.buffer, 0, temp.length);
    }
    System.arraycopy(buffer, offset, this.buffer, this.buffer.length - length, length);
  }

  @Override
  public int read() {
    // drop already consumed bytes once the read position gets large
    if (position > 65536) {
      byte[] newbuf = new byte[buffer.length - position];
      System.arraycopy(buffer, position, newbuf, 0, newbuf.length);
      buffer = newbuf;
      position = 0;
    }
    return position < this.buffer.length ? this.buffer[position++] & 0xff : -1;
  }

  @Override
  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    int c = -1;
    int i = 0;
    for (i = 0; i < len; i++) {
      c = read();
      if (c == -1)
        break;
      // A null array skips bytes without storing them.
      if (b != null)
        b[off + i] = (byte) c;
    }
    // A zero len gives 0; -1 means nothing was available.
    return i == 0 && len > 0 ? -1 : i;
  }
}
