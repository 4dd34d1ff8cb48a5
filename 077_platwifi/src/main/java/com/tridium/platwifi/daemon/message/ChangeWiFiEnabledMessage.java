package com.tridium.platwifi.daemon.message;

import com.tridium.platform.daemon.message.XmlResponseMessage;

/*
 *  ChangeWiFiEnabledMessage is a subclass of a XmlResponseMessage that will be
 *  sent to a daemon on the QNX platform containing a message for the daemon to
 *  enable (or disable) WiFi.
 */
public class ChangeWiFiEnabledMessage
    extends XmlResponseMessage
{
  /*
   * Construct a ChangeWiFiEnabledMessage.  enabled is a boolean value
   * indicating whether WiFi should be enabled or disabled.
   *
   * @param enabled true to enable WiFi; false to disable WiFi.
   */
  public ChangeWiFiEnabledMessage(boolean enabled)
  {
    // The field default of false never survives, because this is the only constructor.
    this.enabled = enabled;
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
    // Produces "qnxwifi?wifiEnabled=true" or "qnxwifi?wifiEnabled=false"; no encoding is needed
    // for a boolean.
    return "qnxwifi?wifiEnabled=" + enabled;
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

  // 'true indicates enable WiFi; 'false' indicates disable WiFi
  boolean enabled = false;
}
