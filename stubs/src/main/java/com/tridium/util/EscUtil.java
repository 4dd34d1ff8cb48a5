// Stand-in for the host framework's escaping of text (the framework core is absent): characters that are not allowed, and '$', become $xx or $uxxxx.
package com.tridium.util;

public abstract class EscUtil
{
  /** The escaping of slot names: letters and '_' start a name, digits may follow. */
  public static final EscUtil slot = new EscUtil()
  {
    public boolean isStart(int c) { return c < 128 && (Character.isLetter(c) || c == '_'); }
    public boolean isPart(int c) { return c < 128 && (Character.isLetterOrDigit(c) || c == '_'); }
  };

  /** True when the character may start the text unescaped. */
  public abstract boolean isStart(int c);

  /** True when the character may stand unescaped after the first. */
  public abstract boolean isPart(int c);

  public String escape(String s)
  {
    StringBuilder b = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      if (c != '$' && (i == 0 ? isStart(c) : isPart(c))) b.append(c);
      else if (c < 0x100) b.append('$').append(String.format("%02x", (int)c));
      else b.append("$u").append(String.format("%04x", (int)c));
    }
    return b.toString();
  }

  public String unescape(String s)
  {
    StringBuilder b = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      if (c != '$') b.append(c);
      else if (s.charAt(i + 1) == 'u') { b.append((char)Integer.parseInt(s.substring(i + 2, i + 6), 16)); i += 5; }
      else { b.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2; }
    }
    return b.toString();
  }
}
