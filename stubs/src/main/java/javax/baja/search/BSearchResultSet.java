// Stand-in for the host framework's search module (absent): a page of results and whether the search has finished.
package javax.baja.search;

import javax.baja.sys.BComponent;

public class BSearchResultSet
{
  public BSearchResultSet(BComponent results, boolean complete)
  {
    this.results = results;
    this.complete = complete;
  }

  /** The page's hits, one BSearchResult property each. */
  public BComponent getResults() { return results; }

  public int getResultCount() { return results.getPropertiesArray().length; }

  public boolean getResultsComplete() { return complete; }

  private final BComponent results;
  private final boolean complete;
}
