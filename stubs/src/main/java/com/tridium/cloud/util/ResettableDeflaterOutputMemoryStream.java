// Stand-in for the cloud module's reusable Deflater buffer (module absent): compresses each message into memory.
package com.tridium.cloud.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ResettableDeflaterOutputMemoryStream
  implements IResettableOutputMemoryStream
{
  public void write(byte[] b)
    throws IOException
  {
    if (z == null) z = new java.util.zip.DeflaterOutputStream(buf);
    z.write(b);
  }

  public void finish()
    throws IOException
  {
    if (z != null) z.finish();
  }

  public byte[] toCompressedByteArray() { return buf.toByteArray(); }

  public void reset()
  {
    buf.reset();
    z = null;
  }

  public void close()
    throws IOException
  {
    if (z != null) z.close();
    z = null;
  }

  private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
  private java.util.zip.DeflaterOutputStream z;
}
