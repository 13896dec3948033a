package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class FilterStream extends OutputStream {
  /**  
   * The underlying output stream to be filtered.  
   */
  protected OutputStream out;
  
  /**
   * Creates an output stream filter built on top of the specified 
   * underlying output stream. 
   * 
   * @param out   the underlying output stream to be assigned to the 
   *              field <tt>this.out</tt> for later use, or null if this 
   *              instance is to be created without an underlying stream. 
   */
  public FilterStream(OutputStream out) {
    this.out = out;
  }

  /**
   * Any failure while flushing is swallowed so the underlying stream still gets closed.
   */
  public void close() throws IOException {
  	try {
  		flush();
  	} catch ( Throwable t) {}
    out.close();
  }

  public void flush() throws IOException {
    out.flush();
  }

  public void write(byte[] b) throws IOException {
    write(b, 0, b.length);
  }

  /**
   * Bounds are checked before any byte is written; off may equal b.length when len is 0. Bytes go
   * one at a time through write(int), so a subclass overriding only write(int) sees every byte.
   */
  public void write(byte[] b, int off, int len) throws IOException {
    if (off <= b.length && off >= 0) {
      if (len >= 0 && len <= b.length - off) {
        for (int i = 0 ; i < len ; i++) {
            write(b[off + i] );
        }
        return;
      }
      throw new ArrayIndexOutOfBoundsException("Length out of bounds");
    }
    throw new ArrayIndexOutOfBoundsException("Offset out of bounds");
  }
  
  public void write(int b) throws IOException {
  	out.write(b);
  }
  
}
