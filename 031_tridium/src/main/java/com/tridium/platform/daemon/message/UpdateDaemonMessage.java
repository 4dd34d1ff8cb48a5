package com.tridium.platform.daemon.message;

/**
 * UpdateDaemonMessage is used to indicate that the Daemon should
 * update the Daemon listen port, then save it for future runs.
 *
 */
public
class UpdateDaemonMessage
  extends XmlResponseMessage
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public UpdateDaemonMessage(int pPort)
  {
    // Any checked exception is rethrown wrapped in RuntimeException, so the constructor declares
    // none.
    try
    {
      path = new StringBuilder("updatedaemon");
      // The port is sent as given, with no range check, e.g. "updatedaemon?port=3011".
      path.append("?port=").append(pPort);
    }
    catch (RuntimeException re) { throw re; }
    catch (Exception e) { throw new RuntimeException(e); }
  }

////////////////////////////////////////////////////////////////
// XmlResponseMessage Methods
////////////////////////////////////////////////////////////////

  public String getMessageString() { return path.toString(); }
  /**
   * Flag value 12 is passed through to the connection layer, as UpdateSSLSettingsMessage also
   * does.
   */
  public int getConnectionFlags() { return 12; }
  public boolean isStateChangeMessage() { return true; }

////////////////////////////////////////////////////////////////
// Private fields
////////////////////////////////////////////////////////////////
  private StringBuilder path;
}
