package com.galbevo.ua;

/**
 * Base of the checked exceptions of the OPC UA classes.
 */
public class UaException extends Exception
{
  private static final long serialVersionUID = 1L;

  public UaException(String message)
  {
    super(message);
  }

  /**
   * Keeps the cause, so the underlying failure's stack trace is not lost.
   */
  public UaException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
