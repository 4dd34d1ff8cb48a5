/*
 * Holds an incoming message's raw stream in the public field in, to be read later. It reports
 * isResponse false and has a no-op fromInputStream.
 */
package com.tridium.nmilestone.messages;

import java.io.InputStream;

public class MilestoneUnsolicitedMessage extends MilestoneRsp {
  public MilestoneUnsolicitedMessage() {
  }

  public MilestoneUnsolicitedMessage(InputStream stream) {
    this.in = stream;
  }

  public boolean isResponse() {
    return false;
  }

  public void fromInputStream(InputStream in) throws Exception {
  }

  public InputStream in;
}
