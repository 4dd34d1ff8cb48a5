// Stand-in for the host runtime's base permission group (the security module is absent): risk, flags and description.
package com.tridium.security;

import java.util.EnumSet;

import com.tridium.nre.security.policy.NiagaraPermissionGroup;

public abstract class BasePermissionGroup
  extends NiagaraPermissionGroup
{
  protected BasePermissionGroup(RiskLevel riskLevel, EnumSet<Flags> flags, String description)
  {
    this.riskLevel = riskLevel;
    this.flags = flags;
    this.description = description;
  }

  protected final RiskLevel riskLevel;
  protected final EnumSet<Flags> flags;
  protected final String description;
}
