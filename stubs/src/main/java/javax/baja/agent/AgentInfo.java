// Stand-in for the host framework's registry entry of an agent (the framework core is absent).
package javax.baja.agent;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public class AgentInfo
  extends javax.baja.sys.BComponent
{
  public AgentInfo(TypeInfo agentType, AgentOn on, TypeInfo agentOn)
  {
    this(agentType, on, new TypeInfo[] { agentOn });
  }

  /** An agent registered on several types. */
  public AgentInfo(TypeInfo agentType, AgentOn on, TypeInfo[] agentOn)
  {
    this.agentType = agentType;
    this.on = on;
    this.agentOn = agentOn;
  }

  /** The agent's type; a view made with none (as a Px view made by its type) is an agent of its own type. */
  public TypeInfo getAgentType() { return agentType != null ? agentType : getType().getTypeInfo(); }
  public String getAgentId() { return getAgentType().toString(); }
  public TypeInfo[] getAgentOn() { return agentOn.clone(); }
  public String getRequiredPermissions() { return on == null ? "" : String.join("", on.requiredPermissions()); }
  public String getAppName() { return on == null ? "" : on.app(); }
  public boolean isDefault() { return on != null && on.defaultAgent() == javax.baja.nre.annotations.AgentOn.Preference.PREFERRED; }
  public BObject getInstance() { return getAgentType().getInstance(); }
  public String getDisplayName(Context cx) { return getAgentType().getDisplayName(cx); }
  public javax.baja.sys.BIcon getIcon(Context cx) { return getAgentType().getIcon(cx); }
  public String toString() { return getAgentId(); }

  private final TypeInfo agentType;
  private final AgentOn on;
  private final TypeInfo[] agentOn;
}
