// Stand-in for the host framework's slot path ord query ("slot:/a/b") and name escaping (the framework core is absent).
package javax.baja.naming;

import java.util.ArrayList;
import java.util.List;

public class SlotPath
  implements OrdQuery
{
  public static final SlotPath EMPTY_SLOT_PATH = new SlotPath("slot", "");

  public SlotPath(String body) { this("slot", body); }

  public SlotPath(String scheme, String body)
  {
    this.scheme = scheme;
    this.body = body == null ? "" : body;
    List<String> n = new ArrayList<>();
    for (String p : this.body.split("/")) if (!p.isEmpty()) n.add(p);
    names = n.toArray(new String[0]);
  }

  public boolean isHost() { return false; }
  public boolean isSession() { return false; }
  public String getScheme() { return scheme; }
  public String getBody() { return body; }
  public boolean isAbsolute() { return body.startsWith("/"); }
  public boolean isRelative() { return !isAbsolute(); }
  public String[] getNames() { return names.clone(); }
  public String getNameAt(int i) { return names[i]; }
  public int depth() { return names.length; }
  public String getName() { return names.length == 0 ? "" : names[names.length - 1]; }
  public boolean isBackup(int i) { return names[i].equals(".."); }

  public SlotPath getParent()
  {
    if (names.length == 0) return null;
    StringBuilder sb = new StringBuilder(isAbsolute() ? "/" : "");
    for (int i = 0; i < names.length - 1; ++i) sb.append(i == 0 ? "" : "/").append(names[i]);
    return new SlotPath(scheme, sb.toString());
  }

  /** This path followed by a relative one; an absolute argument replaces it. */
  public SlotPath merge(SlotPath other)
  {
    if (other.isAbsolute()) return other;
    List<String> n = new ArrayList<>();
    for (String s : names) n.add(s);
    for (String s : other.names)
    {
      if (s.equals("..") && !n.isEmpty() && !n.get(n.size() - 1).equals("..")) n.remove(n.size() - 1);
      else n.add(s);
    }
    StringBuilder sb = new StringBuilder(isAbsolute() ? "/" : "");
    for (int i = 0; i < n.size(); ++i) sb.append(i == 0 ? "" : "/").append(n.get(i));
    return new SlotPath(scheme, sb.toString());
  }

  /** Merges a relative slot path into the slot path before it. */
  public void normalize(OrdQueryList list, int index)
  {
    if (index > 0 && isRelative() && list.get(index - 1) instanceof SlotPath && list.isSameScheme(index - 1, index))
      list.merge(index - 1, ((SlotPath)list.get(index - 1)).merge(this));
    else if (isAbsolute() && index > 0 && list.get(index - 1) instanceof SlotPath)
      list.remove(index - 1);
  }

  public String toString() { return scheme + ":" + body; }
  /** The path with its names unescaped, for display. */
  public String toDisplayString() { return unescape(body); }
  public boolean equals(Object o) { return o instanceof SlotPath && o.toString().equals(toString()); }
  public int hashCode() { return toString().hashCode(); }

////////////////////////////////////////////////////////////////
// Names
////////////////////////////////////////////////////////////////

  /** Whether a name is a legal slot name: a letter or underscore, then letters, digits or underscores. */
  public static boolean isValidName(String name)
  {
    if (name == null || name.isEmpty()) return false;
    for (int i = 0; i < name.length(); ++i)
    {
      char c = name.charAt(i);
      boolean ok = c < 128 && (Character.isLetter(c) || c == '_' || (i > 0 && Character.isDigit(c)))
        || (c == '$' && i + 2 < name.length());
      if (!ok) return false;
    }
    return true;
  }

  /** Escapes each character that may not stand in a name as $xx, or $uxxxx above 0xff. */
  public static String escape(String s)
  {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      boolean ok = c < 128 && (Character.isLetter(c) || c == '_' || (i > 0 && Character.isDigit(c)));
      if (ok) sb.append(c);
      else if (c <= 0xff) sb.append('$').append(String.format("%02x", (int)c));
      else sb.append("$u").append(String.format("%04x", (int)c));
    }
    return sb.toString();
  }

  public static String unescape(String s)
  {
    if (s == null || s.indexOf('$') < 0) return s;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      if (c == '$' && i + 2 < s.length() + 0 && s.charAt(i + 1) == 'u' && i + 5 < s.length() + 1 && isHex(s, i + 2, 4))
      {
        sb.append((char)Integer.parseInt(s.substring(i + 2, i + 6), 16));
        i += 5;
      }
      else if (c == '$' && i + 2 < s.length() + 1 && isHex(s, i + 1, 2))
      {
        sb.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16));
        i += 2;
      }
      else sb.append(c);
    }
    return sb.toString();
  }

  private static boolean isHex(String s, int from, int len)
  {
    if (from + len > s.length()) return false;
    for (int i = from; i < from + len; ++i) if (Character.digit(s.charAt(i), 16) < 0) return false;
    return true;
  }

  private final String scheme;
  private final String body;
  private final String[] names;
}
