package com.tridium.nmilestone.messages;

import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BAddress;

/**
 * MilestoneReq represents a message sent from Niagara platform to the Milestone NVR
 */
public class MilestoneReq extends NMessage {
  public MilestoneReq() {
  }
  
  public MilestoneReq(BAddress adr) {
    super(adr);
  }

  /**
   * Returns the same fixed code for every reply, whatever reply arrives.
   */
  public int validateResponse(NMessage msg) throws Exception {
    return 2;
  }

  /**
   * Timeout in milliseconds: 10000 means 10 seconds per attempt, with 2 retries.
   */
  public int getResponseTimeOut() {
    return 10000;
  }

  public int getRetryCount() {
    return 2;
  }
}
