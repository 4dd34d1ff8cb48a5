// Stand-in for the host framework's plain scheme:body ord query (the framework core is absent).
package javax.baja.naming;

public class BasicQuery
  implements OrdQuery
{
  public BasicQuery(String scheme, String body)
  {
    this.scheme = scheme;
    this.body = body;
  }

  public boolean isHost() { return false; }
  public boolean isSession() { return false; }
  public String getScheme() { return scheme; }
  public String getBody() { return body; }
  public void normalize(OrdQueryList list, int index) {}
  public String toString() { return scheme + ":" + body; }

  protected final String scheme;
  private final String body;
}
