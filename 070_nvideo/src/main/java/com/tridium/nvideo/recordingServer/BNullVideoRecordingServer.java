/*
 * Gives a concrete recording server whose poll and ping do nothing, and whose poll frequency and
 * network type are both null.
 */
package com.tridium.nvideo.recordingServer;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Null implementation of BVideoRecordingServer
 *
 */
@NiagaraType
public class BNullVideoRecordingServer extends BVideoRecordingServer
{
  /**
   * @gen
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNullVideoRecordingServer.class);

  public void doPoll() 
  { 
  }

  public BPollFrequency getPollFrequency()
  {
    // Callers that read the poll frequency or network type from this class get null, so they must
    // handle a null result.
    return null;
  }

  public Type getNetworkType()
  {
    return null;
  }
    
  public void doPing() throws Exception 
  { 
  }
}
