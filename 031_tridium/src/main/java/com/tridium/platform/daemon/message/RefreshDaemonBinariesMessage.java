/*
 * Singleton update-daemon request with refreshSoftware=true, flagged as state-changing; the
 * private constructor means callers use getInstance, which returns the one eagerly created static
 * instance.
 */
package com.tridium.platform.daemon.message;

public class RefreshDaemonBinariesMessage extends XmlResponseMessage
{
  private RefreshDaemonBinariesMessage()
  {
  }

  @Override
  public String getMessageString()
  {
    return "updatedaemon?refreshSoftware=true";
  }

  @Override
  public boolean isStateChangeMessage()
  {
    return true;
  }

  public static RefreshDaemonBinariesMessage getInstance()
  {
    return instance;
  }

  private static final RefreshDaemonBinariesMessage instance = new RefreshDaemonBinariesMessage();
}
