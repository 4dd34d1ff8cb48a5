package com.tridium.platwifi.daemon.message;

import com.tridium.platform.daemon.message.XmlResponseMessage;

/*
 * GetWiFiSettingsMessage is a subclass of a XmlResponseMessage that will be
 * sent to a daemon on the QNX platform requesting the WiFi network settings
 * (such at country code, gateway switching enabled, report monitor data, etc.
 */
public class GetWiFiSettingsMessage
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
    // Fixed query; the daemon reply carries the settings, so nothing is appended here.
    return "qnxwifi?sendSettings=true";
  }
}
