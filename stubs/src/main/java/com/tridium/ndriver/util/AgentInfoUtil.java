// Stand-in for the ndriver module's agent helper (ndriver module absent): help links for the workbench views are not kept, the agents are returned as given.
package com.tridium.ndriver.util;

import javax.baja.agent.AgentList;

public final class AgentInfoUtil
{
  private AgentInfoUtil() {}

  public static AgentList getAgentsHelp(AgentList agents, String moduleName, String agentType, String helpKey, String label)
  {
    return agents;
  }
}
