/*
 * Unchecked exception whose only constructor requires a message.
 */
package com.norderio.analytics.util;

public class MessageException extends RuntimeException
{
  public MessageException(String message) { super(message); }
}
