package com.tridium.platwifi.daemon.message;

import com.tridium.platform.daemon.message.XmlResponseMessage;

public class GetClientListMessage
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
    // Fixed query with no parameters; this message does not override the state change flag.
    return "qnxwifi?sendClientList=true";
  }
}
