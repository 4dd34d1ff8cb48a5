// Stand-in for the host's Px view helpers (module absent): Px views come first in an agent list.
package com.tridium.util;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;

public final class PxUtil
{
  private PxUtil() {}

  public static AgentList movePxViewsToTop(AgentList agents)
  {
    AgentInfo[] all = agents.list();
    int top = 0;
    for (int i = 0; i < all.length; ++i)
    {
      if (!all[i].getAgentId().endsWith("PxView")) continue;
      agents.remove(i);
      agents.add(top++, all[i]);
    }
    return agents;
  }
}
