package com.tridium.platform.daemon.message;

import javax.baja.xml.XElem;

/**
 * A daemon message whose reply is an XML document; BDaemonSession.sendMessage()
 * parses the reply and keeps its root element here.
 */
public abstract class XmlResponseMessage
  extends DaemonMessage
{
  /**
   * The root element of the daemon's reply, or null before the message is sent.
   */
  public XElem getResponse() { return response; }

  /**
   * Replaces any earlier reply, so a message sent again holds only the latest one.
   */
  public void setResponse(XElem response) { this.response = response; }

  private XElem response;
}
