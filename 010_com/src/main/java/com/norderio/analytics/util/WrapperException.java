package com.norderio.analytics.util;

/**
 * WrapperException carries a checked exception out of code that may throw
 * only unchecked ones.
 */
public class WrapperException
  extends RuntimeException
{
  public WrapperException(Throwable cause)
  {
    // The message is the cause's toString, so it names the cause's class; a null cause leaves it
    // null.
    super(cause == null ? null : cause.toString(), cause);
  }

  /** Rethrows an unchecked exception as it is, and wraps any other. */
  public static void throwRuntime(Throwable x)
  {
    if (x instanceof RuntimeException) throw (RuntimeException)x;
    if (x instanceof Error) throw (Error)x;
    // Any other Throwable is wrapped; a null one throws a WrapperException with no cause.
    throw new WrapperException(x);
  }
}
