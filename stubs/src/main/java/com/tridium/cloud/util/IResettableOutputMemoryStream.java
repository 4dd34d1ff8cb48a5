// Stand-in for the cloud module's reusable compressing buffer (module absent).
package com.tridium.cloud.util;

import java.io.IOException;

public interface IResettableOutputMemoryStream
  extends AutoCloseable
{
  void write(byte[] b) throws IOException;

  /** Ends the compressed data of this message. */
  void finish() throws IOException;

  /** The compressed bytes since the last reset. */
  byte[] toCompressedByteArray();

  void reset();

  void close() throws IOException;
}
