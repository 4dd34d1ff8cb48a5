package com.tridium.platwifi.daemon.message;

import com.tridium.net.HttpUtil;
import com.tridium.platform.daemon.message.XmlResponseMessage;

/*
 * ScanResultsMessage is a subclass of a XmlResponseMessage that will be
 * sent to a daemon on the QNX platform containing a message for the daemon to
 * return WiFi network scan results.
 */
public class ScanResultsMessage
    extends XmlResponseMessage
{
  /*
   * Construct a ScanResultsMessage for a specified adapter: such as wlan0.
   *
   * @param adapter : the network adapter to scan() on: like "wlan0".
   */
  public ScanResultsMessage(String adapter)
  {
    // The adapter is URL-encoded, giving e.g. "qnxwifi?scanResults=true&adapter=wlan0".
    path.append("&adapter=").append(HttpUtil.encodeUrl(adapter));
  }

  /*
   * Returns the path (to be osame for a GET request) associated with this
   * message.
   *
   * @return a <code>String</code> containing the path associated with this
   * message.
   */
  public String getMessageString()
  {
    return path.toString();
  }

  /**  StringBuilder to collect path
   *
   */
  private StringBuilder path = new StringBuilder("qnxwifi?scanResults=true");
}
