package com.tridium.platwifi.daemon.message;

import com.tridium.platform.daemon.message.XmlResponseMessage;

/*
 * ReconfigureNetworksMessage is a subclass of a XmlResponseMessage that will
 * be sent to a daemon on the QNX platform requesting the wireless network
 * configuration be reconfigured.
 */
public class ReconfigureNetworksMessage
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
    // Fixed query with no parameters.
    return "qnxwifi?reconfigureNetworks=true";
  }

  /*
   * Indicates whether or not this is a state change message.
   *
   * @return true indicating this is a state change message
   */
  public boolean isStateChangeMessage()
  {
    // Reconfiguring changes daemon network state, so this returns true even though it carries no
    // arguments.
    return true;
  }
}
