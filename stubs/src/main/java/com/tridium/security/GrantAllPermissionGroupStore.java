// Stand-in for the host runtime's store that grants every group asked for (the security module is absent).
package com.tridium.security;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.tridium.nre.security.policy.AbstractPermissionGroupStore;
import com.tridium.nre.security.policy.NiagaraPermissionGroup;

public class GrantAllPermissionGroupStore
  extends AbstractPermissionGroupStore
{
  public void grant(String codeSource, NiagaraPermissionGroup group)
  {
    permissionMap.computeIfAbsent(codeSource, k -> new HashSet<>()).add(group);
  }

  public Set<NiagaraPermissionGroup> getPermissionGroups(String codeSource)
  {
    return permissionMap.getOrDefault(codeSource, Collections.emptySet());
  }

  private final Map<String, Set<NiagaraPermissionGroup>> permissionMap = new HashMap<>();
}
