package com.tridium.mbus.utils;

/**
 * Text helpers of the M-Bus driver.
 */
public final class MbusTextUtil
{
  private MbusTextUtil() {}

  /** The value of a hex digit, upper or lower case; 0 for any other character. */
  public static int hexCharToInt(char c)
  {
    // Character.digit gives -1 for a non-hex character, so for example 'g' reads as 0.
    int v = Character.digit(c, 16);
    return v < 0 ? 0 : v;
  }
}
