// Stand-in for the host framework's agent list filter (the framework core is absent).
package javax.baja.agent;

import javax.baja.sys.Type;

public abstract class AgentFilter
{
  public abstract boolean include(AgentInfo agent);

  /** Keeps the agents whose type is the given type. */
  public static AgentFilter is(final Type type)
  {
    return new AgentFilter()
    {
      public boolean include(AgentInfo a) { return a.getAgentType().is(type); }
    };
  }
}
