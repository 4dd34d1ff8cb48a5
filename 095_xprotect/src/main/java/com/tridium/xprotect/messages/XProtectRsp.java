package com.tridium.xprotect.messages;

import com.tridium.ndriver.comm.NMessage;

import java.io.InputStream;

/**
 * A methodresponse of the image server; it keeps the frame's stream to be read by its requester.
 */
public class XProtectRsp
  extends NMessage
{
  public XProtectRsp(InputStream in)
  {
    this.in = in;
  }

  /** Replies pair with the one request a link session waits on. */
  public Object getTag() { return XProtectRsp.TAG; }

  public boolean isResponse() { return true; }

  /**
   * The requesters rewind this stream before parsing it.
   */
  public InputStream in;

  /**
   * Shared with the ping and event refresh requests, which pair with these replies.
   */
  static final String TAG = "XProtectRsp";
}
