// Stand-in for the host framework's mutable list of ord queries used while normalizing (the framework core is absent).
package javax.baja.naming;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrdQueryList
{
  public OrdQueryList() {}
  public OrdQueryList(OrdQuery[] queries) { list.addAll(Arrays.asList(queries)); }

  public int size() { return list.size(); }
  public OrdQuery get(int index) { return list.get(index); }
  public void add(OrdQuery q) { list.add(q); modified = true; }
  public void set(int index, OrdQuery q) { list.set(index, q); modified = true; }
  public void remove(int index) { list.remove(index); modified = true; }

  /** Removes every query before the index. */
  public void trim(int index)
  {
    if (index <= 0) return;
    list.subList(0, Math.min(index, list.size())).clear();
    modified = true;
  }

  /** Replaces the queries at index and index+1 with one. */
  public void merge(int index, OrdQuery q)
  {
    list.set(index, q);
    list.remove(index + 1);
    modified = true;
  }

  /** Removes the queries between the last host or session query before the index and the index. */
  public void shiftToSession(int index)
  {
    int from = index;
    while (from > 0 && !list.get(from - 1).isHost() && !list.get(from - 1).isSession()) --from;
    if (from == index) return;
    list.subList(from, index).clear();
    modified = true;
  }

  /** Drops the queries before the index, back to the host query, so the rest resolves from the host. */
  public void shiftToHost(int index)
  {
    int from = index;
    while (from > 0 && !list.get(from - 1).isHost()) --from;
    if (from == index) return;
    list.subList(from, index).clear();
    modified = true;
  }

  public boolean isSameScheme(int a, int b)
  {
    return a >= 0 && b < list.size() && list.get(a).getScheme().equals(list.get(b).getScheme());
  }

  public boolean hasNext(int index) { return index + 1 < list.size(); }
  public boolean isModified() { return modified; }
  public OrdQuery[] toArray() { return list.toArray(new OrdQuery[0]); }

  private final List<OrdQuery> list = new ArrayList<>();
  private boolean modified;
}
