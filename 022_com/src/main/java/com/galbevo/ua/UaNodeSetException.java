package com.galbevo.ua;

/**
 * A NodeSet document could not be read.
 */
public class UaNodeSetException extends UaException
{
  private static final long serialVersionUID = 1L;

  public UaNodeSetException(String message)
  {
    super(message);
  }

  /**
   * Keeps the underlying failure as the cause.
   */
  public UaNodeSetException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
