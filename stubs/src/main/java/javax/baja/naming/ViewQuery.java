// Stand-in for the host framework's view query (the framework core is absent): "view:id?params" picks the view an ord is shown in.
package javax.baja.naming;

public final class ViewQuery
  extends BasicQuery
{
  public ViewQuery(String body)
  {
    super("view", body);
  }

  /** The value of the parameter ("view:id?name=value;..."), or the default when the query has none. */
  public String getParameter(String name) { return getParameter(name, null); }

  public String getParameter(String name, String def)
  {
    int q = getBody().indexOf('?');
    if (q < 0) return def;
    for (String p : getBody().substring(q + 1).split(";"))
    {
      int eq = p.indexOf('=');
      if (eq > 0 && p.substring(0, eq).equals(name)) return p.substring(eq + 1);
    }
    return def;
  }

  /** The view's id, or null when the query names none. */
  public String getViewId()
  {
    int q = getBody().indexOf('?');
    String id = q < 0 ? getBody() : getBody().substring(0, q);
    return id.isEmpty() ? null : id;
  }
}
