package com.tridium.nmilestone.messages;

import com.tridium.ndriver.comm.LinkMessage;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

/*
  Overrides receive() to read a message up to a NUL byte or a blank line
  (CR LF CR LF), keeping the terminator bytes as part of the message.
*/
public class MilestoneTcpLinkMessage
    extends LinkMessage {
  public MilestoneTcpLinkMessage(int maxLen) {
    super(maxLen);
  }

  /**
   * Returns false on timeout, end of stream, or an empty buffer, so a partial frame cut off by a
   * timeout is dropped.
   */
  public boolean receive(InputStream in)
      throws Exception {
    OutputStream os = getOutputStream();

    boolean done = false;
    int crlf = 0;

    while (!done) {
      int b;
      try {
        b = in.read();
      } catch (SocketTimeoutException ste) {
        return false;
      }
      if (b < 0) {
        return false;
      }
      char ch = (char) b;
      os.write(ch);
      if (b == 0) {
        done = true;
      }
      // Counts the bytes of a CR LF CR LF read so far; a CR always begins a new count, so every
      // byte is written as it is read and none is lost.
      crlf = (b == ((crlf % 2 == 0) ? 13 : 10)) ? crlf + 1 : ((b == 13) ? 1 : 0);
      if (crlf == 4) {
        done = true;
      }
    }
    if (getLength() <= 0) {
      return false;
    }
    setLength(getLength());

    return true;
  }
}
