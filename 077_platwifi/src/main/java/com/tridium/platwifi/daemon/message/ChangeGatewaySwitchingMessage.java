package com.tridium.platwifi.daemon.message;

import com.tridium.platform.daemon.message.XmlResponseMessage;

/*
 *  ChangeGatewaySwitchingMessage is a subclass of a XmlResponseMessage that
 *  will be sent to a daemon on the QNX platform containing a message for the
 *  daemon to enable (or disable) gateway switching.
 */
public class ChangeGatewaySwitchingMessage
    extends XmlResponseMessage
{
  /*
   * Construct a ChangeGatewaySwitchingMessage.  gwswitch is a boolean value
   * indicating whether gateway switching should be enabled or disabled.
   *
   * @param gwswitch true to enable gateway switching; false to disable gateway
   * switching.
   */
  public ChangeGatewaySwitchingMessage(boolean gwswitch)
  {
    // Only the value passed here is sent; the field's false initializer is always overwritten,
    // since this is the only constructor.
    this.gwswitch = gwswitch;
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
    // Java's boolean concatenation yields "true" or "false", e.g. "qnxwifi?gwswitch=true", so the
    // daemon sees the literal word.
    return "qnxwifi?gwswitch=" + gwswitch;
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

  // 'true' to enable gateway switching; 'false' to disable gateway switching
  boolean gwswitch = false;
}
