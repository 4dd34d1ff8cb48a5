package com.tridium.platwifi.daemon.message;

import com.tridium.net.HttpUtil;
import com.tridium.platform.daemon.message.XmlResponseMessage;

/*
 * ScanMessage is a subclass of a XmlResponseMessage that will be sent to a
 * daemon on the QNX platform containing a message for the daemon to
 * initiate a WiFi network scan.
 */
public class ScanMessage
    extends XmlResponseMessage
{
  /*
   * Construct a ScanMessage for a specified adapter: such as wlan0.
   *
   * @param adapter : the network adapter to scan() on: like "wlan0".
   */
  public ScanMessage(String adapter)
  {
    // This appends to the field-initialized base, giving e.g. "qnxwifi?scan=true&adapter=wlan0".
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

  /**
   * Indicates whether or not this is a state change message.
   *
   * @return true indicating this is a state change message
   */
  public boolean isStateChangeMessage()
  {
    // Starting a scan counts as a state change, whereas ScanResultsMessage, which only reads
    // results, does not override this.
    return true;
  }

  private StringBuilder path = new StringBuilder("qnxwifi?scan=true");
}
