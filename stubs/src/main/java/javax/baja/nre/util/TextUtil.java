// Stand-in for the host framework's text helpers (the framework core is absent).
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class TextUtil
{
  private TextUtil() {}

  public static String replace(String s, String from, String to) { return s == null ? null : s.replace(from, to); }
  /** Replaces every occurrence in the buffer itself. */
  public static void replace(StringBuffer buf, String from, String to)
  {
    if (from.isEmpty()) return;
    for (int i = buf.indexOf(from); i >= 0; i = buf.indexOf(from, i + to.length())) buf.replace(i, i + from.length(), to);
  }

  /** The parts between the separators; an empty string has none. */
  public static String[] split(String s, char sep)
  {
    List<String> out = new ArrayList<>();
    if (s.isEmpty()) return new String[0];
    int start = 0;
    for (int i = 0; i <= s.length(); ++i)
    {
      if (i == s.length() || s.charAt(i) == sep)
      {
        out.add(s.substring(start, i));
        start = i + 1;
      }
    }
    return out.toArray(new String[0]);
  }

  public static String[] splitAndTrim(String s, char sep)
  {
    String[] p = split(s, sep);
    for (int i = 0; i < p.length; ++i) p[i] = p[i].trim();
    return p;
  }

  public static String join(String[] parts, char sep) { return String.join(String.valueOf(sep), parts); }
  public static String join(List<String> parts, String sep) { return String.join(sep, parts); }

  /** "fooBarBaz" becomes "Foo Bar Baz". */
  public static String toFriendly(String s)
  {
    if (s == null || s.isEmpty()) return s;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      if (i == 0) sb.append(Character.toUpperCase(c));
      else if (Character.isUpperCase(c) && !Character.isUpperCase(s.charAt(i - 1)) && s.charAt(i - 1) != ' ') sb.append(' ').append(c);
      else if (c == '_') sb.append(' ');
      else sb.append(c);
    }
    return sb.toString();
  }

  public static String fromFriendly(String s) { return s == null ? null : decapitalize(s.replace(" ", "")); }
  public static String capitalize(String s) { return s == null || s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1); }
  public static String decapitalize(String s) { return s == null || s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1); }
  public static String toLowerCase(String s) { return s == null ? null : s.toLowerCase(Locale.ENGLISH); }
  public static String toUpperCase(String s) { return s == null ? null : s.toUpperCase(Locale.ENGLISH); }
  public static char toLowerCase(char c) { return Character.toLowerCase(c); }
  public static char toUpperCase(char c) { return Character.toUpperCase(c); }

  public static String padZeros(int v, int width) { return padLeft(String.valueOf(v), width, '0'); }
  public static String padZeros(long v, int width) { return padLeft(String.valueOf(v), width, '0'); }
  public static String padZeros(String s, int width) { return padLeft(s, width, '0'); }
  public static String padLeft(String s, int width) { return padLeft(s, width, ' '); }

  public static String padLeft(String s, int width, char c)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = s.length(); i < width; ++i) sb.append(c);
    return sb.append(s).toString();
  }

  public static String getSpaces(int n) { return padLeft("", n, ' '); }
  public static String truncate(String s, int max) { return s == null || s.length() <= max ? s : s.substring(0, max); }

  public static String byteToHexString(int b) { return String.format("%02x", b & 0xff); }

  public static String bytesToHexString(byte[] b)
  {
    StringBuilder sb = new StringBuilder();
    for (byte x : b) sb.append(byteToHexString(x));
    return sb.toString();
  }

  public static String getClassName(Class<?> c) { return c.getSimpleName(); }
  public static String getPackageName(Class<?> c) { return c.getPackage() == null ? "" : c.getPackage().getName(); }
  /** "a.b.C" gives "C". */
  public static String getClassName(String qualifiedName) { return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1); }
  /** "a.b.C" gives "a.b"; a name without a package gives "". */
  public static String getPackageName(String qualifiedName) { int dot = qualifiedName.lastIndexOf('.'); return dot < 0 ? "" : qualifiedName.substring(0, dot); }
  public static String stripMarkup(String s) { return s == null ? null : s.replaceAll("<[^>]*>", ""); }
}
