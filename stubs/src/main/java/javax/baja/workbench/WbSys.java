// Stand-in for the workbench shell's system helpers (workbench module absent): the workbench views among an object's agents.
package javax.baja.workbench;

import java.util.function.Predicate;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.sys.BObject;
import javax.baja.ui.BWidget;

public final class WbSys
{
  private WbSys() {}

  /** The object's agents that the filter keeps. */
  public static AgentList getFilteredViewList(BWidget owner, BObject object, Predicate<AgentInfo> filter)
  {
    return object.getAgents(null).filter(new AgentFilter()
    {
      public boolean include(AgentInfo agent) { return filter.test(agent); }
    });
  }
}
