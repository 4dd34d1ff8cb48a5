package com.tridium.xprotect.messages;

import com.tridium.ndriver.comm.LinkMessage;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A frame of the image server: bytes up to a NUL or a blank line (CR LF CR LF), kept with the
 * terminator. Returns false at the end of the stream, dropping a partial frame.
 */
public class XProtectTcpLinkMessage
  extends LinkMessage
{
  public XProtectTcpLinkMessage(int maxLen)
  {
    super(maxLen);
  }

  public boolean receive(InputStream in)
    throws Exception
  {
    OutputStream os = getOutputStream();
    int last4 = 0;
    while (true)
    {
      int b = in.read();
      if (b < 0) return false;
      os.write(b);
      // The int keeps only the last four bytes read, so CR LF CR LF shows as 0x0d0a0d0a; b is 0 to
      // 255 here because -1 has returned above.
      last4 = (last4 << 8) | b;
      if (b == 0 || last4 == 0x0d0a0d0a) break;
    }
    setLength(getLength());
    return getLength() > 0;
  }
}
