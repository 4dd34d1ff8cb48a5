// Stand-in for the host runtime's permission group (the nre security core is absent): a named set of Java permissions.
package com.tridium.nre.security.policy;

import java.security.Permission;
import java.util.List;
import java.util.Set;

public abstract class NiagaraPermissionGroup
{
  public enum RiskLevel { LOW, MEDIUM, HIGH, SEVERE, MILD, MODERATE }

  protected NiagaraPermissionGroup() { this(RiskLevel.MILD); }

  protected NiagaraPermissionGroup(RiskLevel riskLevel) { this.riskLevel = riskLevel; }

  /** How much the group lets a module do. */
  public RiskLevel getRiskLevel() { return riskLevel; }

  private final RiskLevel riskLevel;

  public enum Flags { }

  public static class ParameterInfo { }

  public abstract String getType();

  public abstract List<ParameterInfo> getParameterInfo();

  protected abstract NiagaraPermissionGroup copy();

  public abstract Set<Permission> getImpliedPermissions();

  public boolean implies(Permission p)
  {
    for (Permission g : getImpliedPermissions())
    {
      if (g.implies(p)) return true;
    }
    return false;
  }
}
