package com.tridium.platform.daemon.message;

/**
 * Asks the daemon for the session attributes: the CSRF token that state
 * changing requests carry and the shared key that encrypts secret values.
 */
public class InitializeSessionMessage
  extends XmlResponseMessage
{
  public String getMessageString() { return "session?initialize=true"; }

  /**
   * Each getter gives null before a reply arrives, or when the reply lacks the attribute.
   */
  public String getCsrfToken() { return getResponse() == null ? null : getResponse().get("csrfToken", null); }

  public String getSharedKeyName() { return getResponse() == null ? null : getResponse().get("sharedKeyName", null); }

  public String getSharedKey() { return getResponse() == null ? null : getResponse().get("sharedKey", null); }
}
