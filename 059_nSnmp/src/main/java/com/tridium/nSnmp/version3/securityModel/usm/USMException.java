package com.tridium.nSnmp.version3.securityModel.usm;

/**
 * A message that the user-based security model cannot prepare or accept.
 */
public class USMException
  extends Exception
{
  /**
   * The cause of a failure is carried only as text in the message.
   */
  public USMException(String message) { super(message); }
}
