package unnamed;

import java.io.IOException;

/**
 * A named resource whose content can be read as bytes.
 */
public interface ReadableResource {
  String getName();

  String getMimeType();

  /**
   * Throws IOException when the content cannot be read.
   */
  byte[] readBytes() throws IOException;
}
