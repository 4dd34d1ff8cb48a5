package com.tridium.platwifi.daemon.message;

import com.tridium.platform.daemon.message.XmlResponseMessage;

/*
 *  MonitorDataMessage is a subclass of a XmlResponseMessage that will be sent
 *  to a daemon on the QNX platform requesting WiFi network monitor data (such
 *  as Signal to Noise Ratio, etc.)
 */
public class MonitorDataMessage
    extends XmlResponseMessage
{
  /*
   * Returns the path (to be osame for a GET request) associated with this
   * message.
   *
   * @return a <code>String</code> containing the path associated with this
   * message.
   */
  public String getMessageString()
  {
    // Fixed query; monitor data comes back in the XML response.
    return "qnxwifi?sendMonitorData=true";
  }
}
