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
      // This read consumes a byte after a CR. If that byte is not LF it is discarded and never
      // written, so a lone CR loses the byte after it.
      if ((b == 13) && ((in.read()) == 10)) {
        os.write(10);
        int next = in.read();
        // Written even when it is -1 at end of stream, which stores it as the byte 0xFF.
        os.write((char) next);
        if (next == 13) {
          // A CR LF CR not followed by LF drops that fourth byte and keeps reading.
          if (in.read() == 10) {
            os.write(10);
            done = true;
          }
        }
        else if (next == 0) {
          done = true;
        }
      }
    }
    if (getLength() <= 0) {
      return false;
    }
    setLength(getLength());

    return true;
  }
}
