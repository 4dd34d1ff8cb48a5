package com.tridium.mbus.utils;

import javax.baja.log.Log;

/**
 * The log of the frames the driver sends and receives.
 */
public final class MbusLogInputOutput
{
  private MbusLogInputOutput() {}

  /**
   * Named "mbus.io" so frame tracing can be switched on apart from the driver's other logging.
   */
  public static final Log log = Log.getLog("mbus.io");
}
