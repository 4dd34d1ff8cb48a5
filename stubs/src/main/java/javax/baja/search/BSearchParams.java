// Stand-in for the host framework's search module (absent): what a search looks for and where it starts.
package javax.baja.search;

import javax.baja.sys.BComponent;

public class BSearchParams
{
  public BSearchParams(String query, BComponent root)
  {
    this.query = query;
    this.root = root;
  }

  public String getQuery() { return query; }

  public BComponent getRoot() { return root; }

  private final String query;
  private final BComponent root;
}
