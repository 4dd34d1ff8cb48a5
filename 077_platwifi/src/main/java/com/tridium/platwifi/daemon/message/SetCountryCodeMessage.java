package com.tridium.platwifi.daemon.message;

import com.tridium.platform.daemon.message.XmlResponseMessage;

public class SetCountryCodeMessage
    extends XmlResponseMessage
{
  /*
   * Construct a SetCountryCodeMessage for the given country code.
   */
  public SetCountryCodeMessage(String cc)
  {
    // The code is appended raw with no URL encoding; a null cc produces "setCountryCode=null".
    path = new StringBuilder("qnxwifi?setCountryCode=")
        .append(cc);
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

  private StringBuilder path;
}
