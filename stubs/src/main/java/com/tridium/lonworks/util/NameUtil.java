// Stand-in for the LonWorks driver's name helpers (driver module absent): java names and file names.
package com.tridium.lonworks.util;

public final class NameUtil
{
  private NameUtil() {}

  /** Letters, digits and underscores only, not starting with a digit; the first letter upper case when asked. */
  public static String toJavaName(String s, boolean upperFirst)
  {
    StringBuilder b = new StringBuilder();
    for (char c : s.toCharArray()) b.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
    if (b.length() == 0 || Character.isDigit(b.charAt(0))) b.insert(0, '_');
    if (upperFirst) b.setCharAt(0, Character.toUpperCase(b.charAt(0)));
    return b.toString();
  }

  /** The last part of a path, without its extension when asked. */
  public static String getFileNameFromPath(String path, boolean dropExtension)
  {
    String n = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    return dropExtension && n.lastIndexOf('.') > 0 ? n.substring(0, n.lastIndexOf('.')) : n;
  }
}
