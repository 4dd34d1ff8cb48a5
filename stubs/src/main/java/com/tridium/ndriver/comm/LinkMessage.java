// Stand-in for the ndriver module's link-layer frame (ndriver module absent): the bytes of one received frame, where it came from, and a stream over them that can be reset to its start.
package com.tridium.ndriver.comm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class LinkMessage
{
  public LinkMessage(int maxLen)
  {
    out = new ByteArrayOutputStream(maxLen);
  }

  /** Reads one frame from the link; false when none came. */
  public boolean receive(InputStream in)
    throws Exception
  {
    byte[] b = new byte[out.size() > 0 ? out.size() : 4096];
    int n = in.read(b);
    if (n <= 0) return false;
    out.write(b, 0, n);
    setLength(n);
    return true;
  }

  /** Where the frame's bytes are written. */
  public OutputStream getOutputStream() { return out; }

  /** The frame's bytes, read from their start; reset() goes back to it. */
  public synchronized InputStream getInputStream()
  {
    if (in == null) in = new ByteArrayInputStream(out.toByteArray(), 0, length >= 0 ? length : out.size());
    return in;
  }

  public int getLength() { return length >= 0 ? length : out.size(); }

  public synchronized void setLength(int n)
  {
    length = n;
    in = null;
  }

  /** The address of the link the frame came in on. */
  public Object address;

  private final ByteArrayOutputStream out;
  private int length = -1;
  private InputStream in;
}
