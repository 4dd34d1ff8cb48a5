// Stand-in for the host framework's file path ord query ("file:/abs/x", "file:^rel/x", "file:~rel/x") (the framework core is absent).
package javax.baja.file;

import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdQueryList;

public class FilePath
  implements OrdQuery, Comparable<FilePath>
{
  public FilePath(String body) { this("file", body); }

  public FilePath(String scheme, String body)
  {
    this.scheme = scheme;
    this.body = body == null ? "" : body;
  }

  public boolean isHost() { return false; }
  public boolean isSession() { return false; }
  public String getScheme() { return scheme; }
  public String getBody() { return body; }
  public void normalize(OrdQueryList list, int index) {}

  /** The last name of the path, less a leading home marker. */
  public String getName()
  {
    String n = body.substring(body.lastIndexOf('/') + 1);
    return n.startsWith("^^") ? n.substring(2) : n.startsWith("^") || n.startsWith("~") ? n.substring(1) : n;
  }

  /** "/a/b" is local absolute, "^a" station home absolute, "~a" user home absolute; the rest is relative. */
  public boolean isLocalAbsolute() { return body.startsWith("/"); }
  /** "//host/..." names a file on another host. */
  public boolean isAuthorityAbsolute() { return body.startsWith("//"); }
  public boolean isStationHomeAbsolute() { return body.startsWith("^"); }
  public boolean isUserHomeAbsolute() { return body.startsWith("~"); }
  public boolean isRelative() { return !isLocalAbsolute() && !isStationHomeAbsolute() && !isUserHomeAbsolute() && !isSysHomeAbsolute(); }
  /** "!a" is system home absolute, "^^a" protected station home absolute. */
  public boolean isSysHomeAbsolute() { return body.startsWith("!"); }
  public boolean isProtectedStationHomeAbsolute() { return body.startsWith("^^"); }

  /** Which home a path starts from: one of the *_ABSOLUTE constants, or RELATIVE. */
  public int getAbsoluteMode()
  {
    if (isSysHomeAbsolute()) return SYS_HOME_ABSOLUTE;
    if (isUserHomeAbsolute()) return USER_HOME_ABSOLUTE;
    if (isProtectedStationHomeAbsolute()) return PROTECTED_STATION_HOME_ABSOLUTE;
    if (isStationHomeAbsolute()) return STATION_HOME_ABSOLUTE;
    return isLocalAbsolute() ? LOCAL_ABSOLUTE : RELATIVE;
  }
  public static final int RELATIVE = 0, LOCAL_ABSOLUTE = 1, SYS_HOME_ABSOLUTE = 2, USER_HOME_ABSOLUTE = 3,
    STATION_HOME_ABSOLUTE = 4, PROTECTED_STATION_HOME_ABSOLUTE = 5;

  /** The path less its last name, null for a path without names. */
  public FilePath getParent()
  {
    if (depth() == 0) return null;
    StringBuilder sb = new StringBuilder(body.substring(0, prefixLength()));
    for (int i = 0; i < getBackupDepth(); ++i) sb.append("../");
    sb.append(String.join("/", java.util.Arrays.asList(names).subList(0, names.length - 1)));
    return new FilePath(scheme, sb.toString());
  }

  /** This path followed by a relative path or name. */
  public FilePath merge(String next) { return merge(new FilePath(scheme, next)); }

  public int compareTo(FilePath o) { return toString().compareTo(o.toString()); }

  private int prefixLength() { return isProtectedStationHomeAbsolute() ? 2 : isRelative() ? 0 : 1; }

  /** The names of the path, less its leading "..". */
  public String[] getNames() { parse(); return names.clone(); }
  public int depth() { parse(); return names.length; }
  public String nameAt(int index) { parse(); return names[index]; }
  /** The count of leading ".." of a relative path. */
  public int getBackupDepth() { parse(); return backup; }

  /** This path followed by another; an absolute path replaces this one. */
  public FilePath merge(FilePath next)
  {
    if (!next.isRelative()) return next;
    java.util.List<String> list = new java.util.ArrayList<>(java.util.Arrays.asList(getNames()));
    int up = getBackupDepth();
    for (int i = 0; i < next.getBackupDepth(); ++i)
      if (list.isEmpty()) ++up; else list.remove(list.size() - 1);
    list.addAll(java.util.Arrays.asList(next.getNames()));
    StringBuilder sb = new StringBuilder(body.substring(0, prefixLength()));
    for (int i = 0; i < up; ++i) sb.append("../");
    sb.append(String.join("/", list));
    return new FilePath(scheme, sb.toString());
  }

  private void parse()
  {
    if (names != null) return;
    java.util.List<String> list = new java.util.ArrayList<>();
    int up = 0;
    for (String n : body.substring(prefixLength()).split("/"))
    {
      if (n.isEmpty()) continue;
      if (n.equals("..") && list.isEmpty() && isRelative()) ++up; else list.add(n);
    }
    backup = up;
    names = list.toArray(new String[0]);
  }

  public String toString() { return scheme + ":" + body; }
  public boolean equals(Object o) { return o instanceof FilePath && o.toString().equals(toString()); }
  public int hashCode() { return toString().hashCode(); }

  private final String scheme;
  private final String body;
  private String[] names;
  private int backup;

  /** The module, space or host part of a path: its first name. */
  public String getAuthority() { String[] n = getNames(); return n.length == 0 ? "" : n[0]; }
}
