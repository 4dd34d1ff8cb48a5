package com.tridium.ui.theme.custom.nss;

import javax.baja.gx.BColor;
import javax.baja.gx.BFont;

/**
 * NSSUtils turns the text of a style property into its value, by the
 * property's name: colors and fonts are decoded, numbers parsed, and
 * anything else is kept as text.
 */
public final class NSSUtils
{
  private NSSUtils() {}

  public static Object makeValueByTag(String tag, String value)
  {
    // Tags match by ending, ignoring case, so "backgroundColor" is decoded as a color.
    String t = tag.toLowerCase();
    try
    {
      if (t.endsWith("color")) return BColor.DEFAULT.decodeFromString(value);
      if (t.endsWith("font")) return BFont.DEFAULT.decodeFromString(value);
      // Any other tag is tried as a number.
      return Double.valueOf(value);
    }
    catch (RuntimeException e)
    {
      // Any failure keeps the raw text, so a bad color still comes back as a String.
      return value;
    }
  }
}
