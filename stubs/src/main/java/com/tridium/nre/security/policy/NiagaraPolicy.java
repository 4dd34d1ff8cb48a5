// Stand-in for the host runtime's Java policy (the nre security core is absent): grants a code source what its store holds.
package com.tridium.nre.security.policy;

import java.io.File;
import java.security.CodeSource;
import java.security.Permission;
import java.security.Policy;
import java.security.ProtectionDomain;

public class NiagaraPolicy
  extends Policy
{
  public enum PolicyType { WORKBENCH }

  /** Keeps the policy in force so code the store does not name is judged as before. */
  public void bootstrap()
  {
    previous = Policy.getPolicy();
  }

  public boolean implies(ProtectionDomain domain, Permission permission)
  {
    CodeSource cs = domain.getCodeSource();
    if (cs != null && cs.getLocation() != null && NiagaraPolicyUtil.store != null)
    {
      try
      {
        String source = NiagaraPolicyUtil.canonicalizeCodeSource(new File(cs.getLocation().toURI()).getPath());
        for (NiagaraPermissionGroup g : NiagaraPolicyUtil.store.getPermissionGroups(source))
        {
          if (g.implies(permission)) return true;
        }
      }
      catch (Exception e)
      {
        // not a file code source: judged by the previous policy
      }
    }
    return previous != null && previous.implies(domain, permission);
  }

  private Policy previous;
}
