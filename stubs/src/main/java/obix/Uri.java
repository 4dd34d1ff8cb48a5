// Stand-in for the oBIX toolkit's uri (no registry serves the toolkit): an href that resolves against a base as a browser does.
package obix;

public class Uri
  extends Val
{
  public Uri() { this(""); }
  public Uri(String val) { this.val = val == null ? "" : val; }
  public Uri(String name, Uri val) { this(val == null ? "" : val.get()); setName(name); }

  public String getElement() { return "uri"; }
  public boolean isUri() { return true; }

  public String get() { return val; }
  public void set(String val) { this.val = val; }

  /** Has a scheme, such as "http:" or "obix:". */
  public boolean isAbsolute()
  {
    int colon = val.indexOf(':');
    if (colon <= 0) return false;
    for (int i = 0; i < colon; ++i)
      if (!Character.isLetterOrDigit(val.charAt(i)) && "+-.".indexOf(val.charAt(i)) < 0) return false;
    return true;
  }

  public boolean isRelative() { return !isAbsolute(); }

  /** The scheme and host, such as "http://host:8080", or "" when there is none. */
  public String getAuthority()
  {
    int i = val.indexOf("://");
    if (i < 0) return "";
    int slash = val.indexOf('/', i + 3);
    return slash < 0 ? val : val.substring(0, slash);
  }

  /** The path, without the authority and the query. */
  public String getPath()
  {
    String p = val.substring(getAuthority().length());
    int q = p.indexOf('?');
    return q < 0 ? p : p.substring(0, q);
  }

  /** This uri resolved against a base: an absolute one as it is, else against the base's host or folder. */
  public Uri normalize(Uri base)
  {
    if (isAbsolute() || base == null) return this;
    String b = base.get();
    if (val.startsWith("/")) return new Uri(base.getAuthority() + dots(val));
    if (val.isEmpty()) return new Uri(b);
    String auth = base.getAuthority();
    String dir = b.substring(auth.length());
    int q = dir.indexOf('?');
    if (q >= 0) dir = dir.substring(0, q);
    dir = dir.substring(0, dir.lastIndexOf('/') + 1);
    return new Uri(auth + dots(dir + val));
  }

  /** The uri of the folder above, or null at the root. */
  public Uri parent()
  {
    String p = getPath();
    String trimmed = p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    int slash = trimmed.lastIndexOf('/');
    if (slash < 0 || trimmed.isEmpty()) return null;
    return new Uri(getAuthority() + trimmed.substring(0, slash + 1));
  }

  private static String dots(String path)
  {
    java.util.LinkedList<String> out = new java.util.LinkedList<>();
    String[] parts = path.split("/", -1);
    for (int i = 0; i < parts.length; ++i)
    {
      String s = parts[i];
      if (s.equals(".")) { if (i == parts.length - 1) out.add(""); continue; }
      if (s.equals(".."))
      {
        if (out.size() > 1) out.removeLast();
        if (i == parts.length - 1) out.add("");
        continue;
      }
      out.add(s);
    }
    return String.join("/", out);
  }

  public String encodeVal() { return val; }
  public void decodeVal(String s) { val = s; }

  public boolean equals(Object o) { return o instanceof Uri && ((Uri)o).val.equals(val); }
  public int hashCode() { return val.hashCode(); }

  private String val;
}
