package com.tridium.box;

/**
 * ServerSessionException reports a BOX request whose server session is missing, unknown or
 * belongs to another user.
 */
public final class ServerSessionException
  extends Exception
{
  /**
   * This is a checked exception, so every caller of a session lookup has to handle it.
   */
  public ServerSessionException(String message)
  {
    super(message);
  }
}
