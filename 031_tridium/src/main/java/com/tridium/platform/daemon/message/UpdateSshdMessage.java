package com.tridium.platform.daemon.message;

/**
 * UpdateSshdMessage is used to indicate that the Daemon
 * sshd srevice should update its settings and restart.
 *
 */
public
class UpdateSshdMessage
  extends DaemonMessage
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public UpdateSshdMessage(boolean isLegacy, boolean sshdEnabled, int sshdPort)
  {
    // Legacy platforms use the "qnxsshd" endpoint.
    buf = new StringBuilder(isLegacy ? "qnxsshd" : "sshd");
    buf.append("?update=true&port=");
    if (sshdEnabled)
    {
      buf.append(sshdPort);
    }
    else
    {
      // A disabled sshd is sent as port -1.
      buf.append("-1");
    }
  }

////////////////////////////////////////////////////////////////
// XmlResponseMessage Methods
////////////////////////////////////////////////////////////////

  public String getMessageString() { return buf.toString(); }
  public boolean isStateChangeMessage() { return true; }

  /**
   * Set once in the constructor.
   */
  private StringBuilder buf;
}
