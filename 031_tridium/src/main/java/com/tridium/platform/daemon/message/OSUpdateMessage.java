/*
 * Singleton request for the osupdate path; the private constructor leaves getInstance as the only
 * way to obtain it.
 */
package com.tridium.platform.daemon.message;

public class OSUpdateMessage extends XmlResponseMessage
{
  private OSUpdateMessage()
  {
  }

  /**
   * 1000 * 30 * 3 ms is 90 seconds.
   */
  public static final int OSUPDATE_TIMEOUT_MS = 1000 * 30 * 3;

  @Override
  public String getMessageString()
  {
    return "osupdate";
  }

  @Override
  public boolean isStateChangeMessage()
  {
    return true;
  }

  public static OSUpdateMessage getInstance()
  {
    return instance;
  }

  private static final OSUpdateMessage instance = new OSUpdateMessage();
}
