// Stand-in for the host framework's file path ord query ("file:/abs/x", "file:^rel/x", "file:~rel/x") (the framework core is absent).
package javax.baja.file;

import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdQueryList;

public class FilePath
  implements OrdQuery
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
    return n.startsWith("^") || n.startsWith("~") ? n.substring(1) : n;
  }

  public String toString() { return scheme + ":" + body; }
  public boolean equals(Object o) { return o instanceof FilePath && o.toString().equals(toString()); }
  public int hashCode() { return toString().hashCode(); }

  private final String scheme;
  private final String body;
}
