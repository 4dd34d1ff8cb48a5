package com.tridium.platwifi.daemon.message;

import com.tridium.platform.daemon.message.XmlResponseMessage;

/*
 * SetSapTimeoutMessage is a subclass of a XmlResponseMessage that will be
 * sent to a daemon on the QNX platform to set the network SAP timeout.
 */
public class SetSapTimeoutMessage
  extends XmlResponseMessage
{
  /**
   * The int is appended as decimal text, e.g. 30 gives "qnxwifi?setSapTimeout=30". No range check
   * is made, so negatives pass through.
   */
  public SetSapTimeoutMessage(int timeout)
  {
    path = new StringBuilder("qnxwifi?setSapTimeout=")
        .append(timeout);
  }
  /*
   * Returns the path (to be osame for a GET request) associated with this
   * message.
   *
   * @return a <code>String</code> containing the path associated with this
   * message.
   */
  @Override
  public String getMessageString()
  {
    return path.toString();
  }

  /**
   * Setting the timeout changes daemon state.
   */
  public boolean isStateChangeMessage()
  {
    return true;
  }

  private StringBuilder path;
}
