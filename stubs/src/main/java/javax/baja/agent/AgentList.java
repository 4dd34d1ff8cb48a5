// Stand-in for the host framework's ordered list of agents (the framework core is absent).
package javax.baja.agent;

import java.util.ArrayList;
import java.util.List;

import javax.baja.registry.TypeInfo;

public class AgentList
  implements Iterable<AgentInfo>
{
  public AgentList() { this(new ArrayList<AgentInfo>()); }
  public AgentList(List<AgentInfo> list) { this.list = new ArrayList<>(list); }

  public int size() { return list.size(); }
  public AgentInfo get(int i) { return list.get(i); }

  public AgentInfo get(String id)
  {
    for (AgentInfo a : list) if (a.getAgentId().equals(id)) return a;
    return null;
  }

  public int indexOf(String id)
  {
    for (int i = 0; i < list.size(); ++i) if (list.get(i).getAgentId().equals(id)) return i;
    return -1;
  }

  /** The index of the agent, by its id; -1 when absent. */
  public int indexOf(AgentInfo a) { return indexOf(a.getAgentId()); }

  public AgentInfo getDefault()
  {
    for (AgentInfo a : list) if (a.isDefault()) return a;
    return list.isEmpty() ? null : list.get(0);
  }

  public AgentInfo[] list() { return list.toArray(new AgentInfo[0]); }
  public java.util.Iterator<AgentInfo> iterator() { return list.iterator(); }
  public AgentInfo[] toArray() { return list(); }

  public void add(AgentInfo a) { list.add(a); }
  public void add(int index, AgentInfo a) { list.add(index, a); }
  public void remove(int index) { list.remove(index); }
  public void remove(String id) { int i = indexOf(id); if (i >= 0) list.remove(i); }
  public void remove(AgentInfo a) { list.remove(a); }

  public void toTop(String id) { int i = indexOf(id); if (i > 0) list.add(0, list.remove(i)); }
  public void toTop(AgentInfo a) { remove(a); list.add(0, a); }
  public void toBottom(String id) { int i = indexOf(id); if (i >= 0) list.add(list.remove(i)); }

  public AgentList filter(AgentFilter f)
  {
    List<AgentInfo> out = new ArrayList<>();
    for (AgentInfo a : list) if (f.include(a)) out.add(a);
    return new AgentList(out);
  }

  public TypeInfo[] toTypeInfos()
  {
    TypeInfo[] t = new TypeInfo[list.size()];
    for (int i = 0; i < t.length; ++i) t[i] = list.get(i).getAgentType();
    return t;
  }

  public String toString() { return list.toString(); }

  private final List<AgentInfo> list;
}
