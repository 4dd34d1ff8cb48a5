/*
 * Base for messages received from the NVR. It reports itself as a response tagged "Unsolicited",
 * and validateResponse returns 2 for any message. Its fromInputStream throws, so subclasses must
 * override it.
 */
package com.tridium.nmilestone.messages;

import com.tridium.ndriver.comm.NMessage;

import java.io.InputStream;

import javax.baja.sys.BajaRuntimeException;

public class MilestoneRsp extends NMessage
{
  public void fromInputStream(InputStream in)
    throws Exception
  {
    throw new BajaRuntimeException("fromInputStream is not implemented");
  }
  
  public Object getTag()
  {
    return "Unsolicited";
  }
  
  public int validateResponse(NMessage msg)
    throws Exception
  {
    return 2;
  }
  
  public boolean isResponse()
  {
    return true;
  }
}
