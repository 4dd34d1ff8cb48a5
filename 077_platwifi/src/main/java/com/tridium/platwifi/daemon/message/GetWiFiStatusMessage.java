package com.tridium.platwifi.daemon.message;

import com.tridium.net.HttpUtil;
import com.tridium.platform.daemon.message.XmlResponseMessage;

/*
 * GetWiFiStatusMessage is a subclass of a XmlResponseMessage that will be
 * sent to a daemon on the QNX platform requesting the WiFi status of the
 * connection.
 */
public class GetWiFiStatusMessage
  extends XmlResponseMessage
{
  /*
   * Construct a GetWiFiStatusMessage for a specified adapter: such as wlan0.
   *
   * @param adapter : the network adapter to check with: like "wlan0".
   */
  public GetWiFiStatusMessage(String adapter)
  {
    // The adapter is URL-encoded and appended after the sendStatus flag from the field
    // initializer, e.g. "qnxwifi?sendStatus=true&adapter=wlan0".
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
   * Base query; no state change override, so this is treated as a read.
   */
  private StringBuilder path = new StringBuilder("qnxwifi?sendStatus=true");
}
