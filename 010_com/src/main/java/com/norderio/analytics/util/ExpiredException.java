/*
 * Unchecked exception with an optional message and no extra fields or behavior.
 */
package com.norderio.analytics.util;

public class ExpiredException extends RuntimeException
{
  public ExpiredException() {}
  public ExpiredException(String message) { super(message); }
}
