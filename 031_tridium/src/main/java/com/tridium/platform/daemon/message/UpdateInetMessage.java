/*
 * Builds the inetd update request carrying the FTP and telnet ports, where -1 in place of a port
 * marks that service as disabled.
 */
package com.tridium.platform.daemon.message;

/**
 * UpdateInetMessage is used to indicate that the Daemon
 * inet srevice should update its settings and restart.
 *
 */
public
class UpdateInetMessage
  extends DaemonMessage
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public UpdateInetMessage(boolean ftpEnabled, int ftpPort, boolean telnetEnabled, int telnetPort)
  {
    buf.append("&fp=");
    // A disabled service sends -1 whatever port was passed; FTP off and telnet on 23 gives
    // qnxinetd?update=true&fp=-1&tp=23.
    if (ftpEnabled)
    {
      buf.append(ftpPort);
    }
    else
    {
      buf.append("-1");
    }
    buf.append("&tp=");
    if (telnetEnabled)
    {
      buf.append(telnetPort);
    }
    else
    {
      buf.append("-1");
    }
  }

////////////////////////////////////////////////////////////////
// XmlResponseMessage Methods
////////////////////////////////////////////////////////////////

  public String getMessageString() { return buf.toString(); }
  public boolean isStateChangeMessage() { return true; }

  private StringBuilder buf = new StringBuilder("qnxinetd?update=true");
}
