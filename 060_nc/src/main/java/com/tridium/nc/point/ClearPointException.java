/*
 * Unchecked Baja runtime exception, created with or without a detail message.
 */
package com.tridium.nc.point;

import javax.baja.sys.BajaRuntimeException;

public class ClearPointException
  extends BajaRuntimeException
{
  public ClearPointException(String message)
  {
    super(message);
  }

  public ClearPointException() {}
}
