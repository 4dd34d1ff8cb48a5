/*
 * Receives messages from the HTTP channel and drops each one, so nothing arriving there changes
 * driver state.
 */
package com.tridium.nmilestone.comm;

import com.tridium.ndriver.comm.ICommListener;
import com.tridium.ndriver.comm.NMessage;

public class MilestoneHttpListener
  implements ICommListener
{
  public MilestoneHttpListener()
  {
  }

  @Override
  public void receiveMessage(NMessage msg)
  {
    // Incoming HTTP messages are ignored.
  }


}
