/*
 * Unchecked exception with an optional message; callers need not declare it.
 */
package com.tridium.obix.util;

public class BadUriErr
  extends RuntimeException
{
  /**
   * Message stays null.
   */
  public BadUriErr()
  {

  }

  public BadUriErr(String message)
  {
    super(message);
  }

}
