// Stand-in for the host runtime's permission group store (the nre security core is absent): the groups granted per code source.
package com.tridium.nre.security.policy;

import java.util.Set;

public abstract class AbstractPermissionGroupStore
{
  public abstract void grant(String codeSource, NiagaraPermissionGroup group);

  public abstract Set<NiagaraPermissionGroup> getPermissionGroups(String codeSource);
}
