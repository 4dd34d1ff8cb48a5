/*
 * Checked exception for values without a supported conversion; only this package constructs it.
 */
package com.norderio.jsonToolkit.outbound.schema.support;

public class UnsupportedConversionTypeException
    extends Exception
{
  UnsupportedConversionTypeException(String message)
  {
    super(message);
  }
}
