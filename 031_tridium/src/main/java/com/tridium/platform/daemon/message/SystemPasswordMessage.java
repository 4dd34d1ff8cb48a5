package com.tridium.platform.daemon.message;

/**
 * Asks the daemon about the platform's system passphrase: the reply's "default" attribute says
 * whether it is still the factory default.
 */
public class SystemPasswordMessage
  extends XmlResponseMessage
{
  /**
   * Only reads, so it is sent without the CSRF token.
   */
  public String getMessageString() { return "systemPassword"; }
}
