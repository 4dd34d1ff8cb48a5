/*
 * Checked base for router extension failures; subclasses supply the message.
 */
package com.norderio.jsonToolkit.inbound.routing.ext;

public abstract class RouterExtException
  extends Exception
{
  protected RouterExtException(String s)
  {
    super(s);
  }
}
