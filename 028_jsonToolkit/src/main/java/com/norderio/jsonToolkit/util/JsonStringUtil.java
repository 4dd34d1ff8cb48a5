package com.norderio.jsonToolkit.util;

import javax.baja.util.Lexicon;

/**
 * String helpers for JSON handling.
 */
public final class JsonStringUtil
{
  // This class contains only static utilities, no instances allowed.
  private JsonStringUtil() { }

  /**
   * Length of the shortest JSON object or array: "{}" or "[]".
   */
  public static final int SHORTEST_VIABLE_JSON_MESSAGE = 2;

  /**
   * The Json standard for null is the lowercase null literal.
   */
  public static final String NULL = "null";

  /**
   * Default utility for size check of Json input.
   * @param json the JSON string to check.
   * @return true if input is non-null and long enough to be JSON
   */
  public static boolean isViableJSONLength( String json )
  {
    // This is only a length test: any two-character string such as "ab" passes. Null gives false
    // rather than an exception, so callers may pass unchecked input.
    return json != null && json.length() >= SHORTEST_VIABLE_JSON_MESSAGE;
  }

  /**
   * Resource bundle for Localized text resources.
   */
  public static final Lexicon lexicon = Lexicon.make( "jsonToolkit" );

}
