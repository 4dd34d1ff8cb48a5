// Stand-in for the host framework's diagnostics pages (spy module absent): a page with named child pages.
package javax.baja.spy;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class SpyDir
  extends Spy
  implements ISpyDir
{
  public void add(String name, Spy spy) { children.put(name, spy); }
  public void remove(String name) { children.remove(name); }
  public Spy find(String name) { return children.get(name); }
  public String[] list() { return children.keySet().toArray(new String[0]); }

  /** Lists the child pages. */
  @Override
  public void write(SpyWriter out)
    throws Exception
  {
    for (String name : list()) out.w("<div>").a(name, name).w("</div>");
  }

  private final Map<String, Spy> children = new ConcurrentSkipListMap<>();
}
