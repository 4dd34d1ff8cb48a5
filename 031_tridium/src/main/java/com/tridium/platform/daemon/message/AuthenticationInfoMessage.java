/*
 * Builds the daemon request for authentication information, with a flag saying whether domain
 * details are wanted; its constants give callers a timeout never below 90000 and a text/xml
 * response type.
 */
package com.tridium.platform.daemon.message;

import com.tridium.platform.daemon.BDaemonSession;

/**
 * AuthenticationInfoMessage     
 *
 */
public class AuthenticationInfoMessage extends XmlResponseMessage
{
  public AuthenticationInfoMessage(boolean sendDomain)
  {
    this.sendDomain = sendDomain;
  }

  /////////////////////////////////////////////////////////////////
  // DaemonMessage
  /////////////////////////////////////////////////////////////////

  public String getMessageString() 
  {
    // The boolean is written literally, so the query ends in sendDomain=true or sendDomain=false.
    return "auth?sendDomain=" + sendDomain;
  }
  
  /////////////////////////////////////////////////////////////////
  // Attributes
  /////////////////////////////////////////////////////////////////

  public static final int AUTH_INFO_MESSAGE_TIMEOUT = Math.max(BDaemonSession.DEFAULT_TIMEOUT, 90000);
  
  public static final String AUTH_INFO_MESSAGE_MIME_TYPE = "text/xml";
  
  private final boolean sendDomain;
}
