package com.tridium.slottool;

/**
 * Text helpers of the slot compiler.
 */
public class TextUtil
{
  /**
   * Replace every occurrence of from in s with to, scanning left to right.
   */
  public static String replace(String s, String from, String to)
  {
    StringBuilder b = new StringBuilder(s.length());
    int i = 0;
    // Matches do not overlap: replacing "aa" in "aaa" with "b" gives "ba".
    for (int j; (j = s.indexOf(from, i)) >= 0; i = j + from.length())
      b.append(s, i, j).append(to);
    return b.append(s, i, s.length()).toString();
  }
}
