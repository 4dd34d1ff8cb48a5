package com.tridium.platwifi.daemon.message;

import com.tridium.net.HttpUtil;
import com.tridium.platform.daemon.message.XmlResponseMessage;

/**
 *  DisconnectNetworkMessage is a subclass of a XmlResponseMessage that will be
 *  sent to a daemon on the QNX platform containing a message disconnect from
 *  the WiFi network.
 */
public class DisconnectNetworkMessage
    extends XmlResponseMessage
{
  /*
   * Message to disconnect from the selected cached WiFi network on a given
   * adapter.
   *
   * @param adapter The adapter such as "wlan0" or "wlan1"
   */
  public DisconnectNetworkMessage(String adapter)
  {
    // Path already starts with the disconnect flag from the field initializer, so the adapter is
    // appended with '&' and URL-encoded.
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

  /*
   * Indicates whether or not this is a state change message.
   *
   * @return true indicating this is a state change message
   */
  public boolean isStateChangeMessage()
  {
    return true;
  }

  /**
   * Base query string; the constructor appends exactly one adapter parameter.
   */
  private StringBuilder path = new StringBuilder("qnxwifi?disconnectFromNetwork=true");
}
