package com.tridium.orion;

import javax.baja.sys.BajaRuntimeException;

/**
 * Thrown when an Orion type, database or session operation fails.
 */
public class OrionException
  extends BajaRuntimeException
{
  /**
   * A runtime exception, so Orion calls need no throws clause.
   */
  public OrionException(String msg)
  {
    super(msg);
  }

  public OrionException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
