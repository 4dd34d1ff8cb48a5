// Stand-in for the host framework's view query (the framework core is absent): "view:id?params" picks the view an ord is shown in.
package javax.baja.naming;

public final class ViewQuery
  extends BasicQuery
{
  public ViewQuery(String body)
  {
    super("view", body);
  }

  /** The view's id, or null when the query names none. */
  public String getViewId()
  {
    int q = getBody().indexOf('?');
    String id = q < 0 ? getBody() : getBody().substring(0, q);
    return id.isEmpty() ? null : id;
  }
}
