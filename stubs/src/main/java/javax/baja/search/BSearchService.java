// Stand-in for the host framework's search service (search module absent): runs "neql:" searches for tags over the station's components, at once.
package javax.baja.search;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;

public class BSearchService
  extends BAbstractService
{
  /**
   * Starts a search and returns the ord of its task. The stand-in knows the NEQL form
   * "neql:tag1 and tag2 ...": the components under the root that carry every tag.
   */
  public BOrd search(BSearchParams params)
  {
    String q = params.getQuery();
    if (!q.startsWith("neql:")) throw new IllegalArgumentException("Unsupported query: " + q);
    List<Id> ids = new ArrayList<>();
    for (String t : q.substring(5).trim().split("\\s+and\\s+"))
      if (!t.trim().isEmpty()) ids.add(Id.newId(t.trim()));
    List<BOrd> hits = new ArrayList<>();
    collect(params.getRoot(), ids, hits);
    String name = "search" + counter.incrementAndGet();
    tasks.put(name, hits);
    return BOrd.make("station:|slot:" + getSlotPath().getBody() + "/" + name);
  }

  /** A page of the task's hits; the stand-in's searches end at once, so each page says whether more follow. */
  public BSearchResultSet retrieveResults(BResultsRequest request)
  {
    String body = request.getTask().toString();
    List<BOrd> hits = tasks.getOrDefault(body.substring(body.lastIndexOf('/') + 1), new ArrayList<>());
    BComponent page = new BComponent();
    int end = Math.min(hits.size(), request.getStart() + request.getMax());
    for (int i = request.getStart(); i < end; i++)
    {
      BSearchResult r = new BSearchResult();
      r.setOrd(hits.get(i));
      page.add("r" + i, r);
    }
    return new BSearchResultSet(page, end >= hits.size());
  }

  private static void collect(BComponent c, List<Id> ids, List<BOrd> hits)
  {
    boolean all = !ids.isEmpty();
    for (Id id : ids) all &= c.tags().contains(id);
    if (all) hits.add(BOrd.make("station:|" + c.getSlotPath()));
    for (BComponent kid : c.getChildComponents()) collect(kid, ids, hits);
  }

  private final Map<String, List<BOrd>> tasks = new ConcurrentHashMap<>();
  private final AtomicInteger counter = new AtomicInteger();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSearchService.class);
}
