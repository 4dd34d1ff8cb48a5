package com.tridium.platwifi.daemon.message;

import com.tridium.platform.daemon.message.XmlResponseMessage;

/*
 * GetSapWhitelistMessage is a subclass of a XmlResponseMessage that will be
 * sent to a daemon on the QNX platform requesting the network SAP whitelist.
 */
public class GetSapWhitelistMessage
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
    // Fixed query with no parameters; as a read request it does not override the state change
    // flag.
    return "qnxwifi?sendWhitelist=true";
  }
}
