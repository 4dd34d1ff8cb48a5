package com.tridium.nmilestone.messages;

import java.io.OutputStream;

/**
 * A request to the Milestone central server whose protocol bytes are built by the caller.
 */
public class MilestoneCentralReq
  extends MilestoneReq
{
  public MilestoneCentralReq(byte[] bytes)
  {
    this.bytes = bytes;
  }

  public Object getTag()
  {
    return "Central";
  }

  public boolean toOutputStream(OutputStream out)
    throws Exception
  {
    // The bytes go out exactly as given, with nothing added. Callers append the closing blank line
    // themselves, as MilestoneCentralLoginReq does.
    out.write(bytes);
    out.flush();
    return false;
  }

  byte[] bytes;
}
