package com.tridium.platwifi.daemon.message;

import com.tridium.net.HttpUtil;
import com.tridium.platform.daemon.message.XmlResponseMessage;

/*
 *  ConnectNetworkMessage is a subclass of a XmlResponseMessage that will be
 *  sent to a daemon on the QNX platform containing a message connect to a
 *  cached WiFi network.
 */
public class ConnectNetworkMessage
    extends XmlResponseMessage
{
  /*
   * Message to connect to a cached WiFi network with a given adapter and
   * network id.
   *
   * @param adapter The adapter such as "wlan0" or "wlan1"
   * @param networkId The id of a network to cause a WiFi attempt connection.
   */
  public ConnectNetworkMessage(String adapter, String networkId)
  {
    // Field initializers run before the constructor body, so path already holds
    // "qnxwifi?connectToNetwork=true" and each parameter must start with '&'.
    path.append("&adapter=").append(HttpUtil.encodeUrl(adapter));
    // Both values are URL-encoded, so spaces or '&' in an id cannot split the query. Order is
    // adapter first, then network_id.
    path.append("&network_id=").append(HttpUtil.encodeUrl(networkId));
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
   * The base query holds the '?' so every appended parameter uses '&'.
   */
  private StringBuilder path = new StringBuilder("qnxwifi?connectToNetwork=true");
}
