package com.tridium.xprotect.messages;

import com.tridium.ndriver.comm.NMessage;
import com.tridium.xprotect.camera.BXProtectCamera;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * A methodcall to an XProtect recording server's image server: XML ending in a blank line.
 */
public abstract class XProtectReq
  extends NMessage
{
  /** The elements after the request id and method name. */
  protected abstract String getMethodName();

  protected String getParameters() { return ""; }

  public boolean toOutputStream(OutputStream out)
  {
    PrintWriter buf = new PrintWriter(out);
    // A new request id is drawn on every write, so a retry carries a new id. The trailing CR LF CR
    // LF ends the frame.
    buf.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodcall><requestid>" + BXProtectCamera.getNextVideoRequestId() +
      "</requestid><methodname>" + getMethodName() + "</methodname>" + getParameters() + "</methodcall>\r\n\r\n");
    // Flushed, not closed: closing the writer would close the underlying stream.
    buf.flush();
    return false;
  }

  /**
   * Ten seconds per attempt, with two retries.
   */
  public int getResponseTimeOut() { return 10000; }

  public int getRetryCount() { return 2; }
}
