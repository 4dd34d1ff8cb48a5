package com.tridium.platwifi.daemon.message;

import com.tridium.platform.daemon.message.XmlResponseMessage;

/*
 * GetCountryListMessage is a subclass of a XmlResponseMessage that will be
 * sent to a daemon on the QNX platform requesting the WiFi network country
 * code list.
 */
public class GetCountryListMessage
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
    // A fresh builder each call, so the result is always the same fixed query.
    sb = new StringBuilder("qnxwifi?sendCountryList=true");
    return sb.toString();
  }

  private StringBuilder sb;
}
