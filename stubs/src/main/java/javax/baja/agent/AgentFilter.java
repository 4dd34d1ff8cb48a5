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

  /** Keeps the agents whose type is, or extends, the type. */
  public static AgentFilter is(final javax.baja.registry.TypeInfo type)
  {
    return new AgentFilter()
    {
      public boolean include(AgentInfo a) { return a.getAgentType().is(type); }
    };
  }

  /** Keeps the agents the filter drops. */
  public static AgentFilter not(final AgentFilter f)
  {
    return new AgentFilter()
    {
      public boolean include(AgentInfo a) { return !f.include(a); }
    };
  }

  /** Keeps every agent. */
  public static final AgentFilter all = new AgentFilter()
  {
    public boolean include(AgentInfo a) { return true; }
  };

  /** Keeps the agents whose type is, or extends, the type of the spec. */
  public static AgentFilter is(String typeSpec) { return is(javax.baja.sys.Sys.getType(typeSpec)); }

  /** Keeps the agents that either filter keeps. */
  public static AgentFilter or(final AgentFilter a, final AgentFilter b)
  {
    return new AgentFilter()
    {
      public boolean include(AgentInfo i) { return a.include(i) || b.include(i); }
    };
  }

  /** Keeps the agents that both filters keep. */
  public static AgentFilter and(final AgentFilter a, final AgentFilter b)
  {
    return new AgentFilter()
    {
      public boolean include(AgentInfo i) { return a.include(i) && b.include(i); }
    };
  }

  /** Keeps the agents whose required permissions the given permissions hold. */
  public static AgentFilter has(final javax.baja.security.BPermissions p)
  {
    return new AgentFilter()
    {
      public boolean include(AgentInfo i)
      {
        String req = i.getRequiredPermissions();
        return req == null || req.isEmpty() || p.has(javax.baja.security.BPermissions.make(req));
      }
    };
  }
}
