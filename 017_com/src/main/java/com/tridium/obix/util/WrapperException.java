package com.tridium.obix.util;

/**
 * WrapperException carries a checked exception through code that may throw
 * only unchecked ones; the error encoding reports its cause.
 */
public class WrapperException
  extends RuntimeException
{
  public WrapperException(Throwable cause)
  {
    // A null cause gives a null message instead of throwing on toString.
    super(cause == null ? null : cause.toString(), cause);
  }
}
