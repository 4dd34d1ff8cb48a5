package com.norderio.jsonToolkit.util;

import javax.baja.sys.BajaRuntimeException;

/**
 * Number of values found in a JSON map is less than expected.
 */
public class MissingJsonValueException extends BajaRuntimeException
{

  /**
   * @param missingKey The key that was missing from a JSON object.
   */
  public MissingJsonValueException( String missingKey )
  {
    // The message names the key, e.g. key "temp" gives "Required json value [temp] is missing".
    super(String.format( "Required json value [%s] is missing", missingKey ));
  }

  /**
   * Used when the message is not a JSON object holding the expected values.
   */
  public MissingJsonValueException()
  {
    super( "Required json values missing" );
  }
}
