// Stand-in for the host framework's growable byte buffer (the framework core is absent).
package javax.baja.nre.util;

import java.io.ByteArrayOutputStream;

public class ByteBuffer
  extends ByteArrayOutputStream
{
  /** A copy of the bytes written since the last reset. */
  public byte[] getBytes() { return toByteArray(); }

  public int getLength() { return size(); }
}
