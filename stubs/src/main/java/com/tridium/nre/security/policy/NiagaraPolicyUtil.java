// Stand-in for the host runtime's policy helper (the nre security core is absent): holds the store the installed policy reads.
package com.tridium.nre.security.policy;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

public final class NiagaraPolicyUtil
{
  /**
   * The form of the runtimes that grant the launcher's modules their permissions themselves; this runtime's policy
   * takes delegates and leaves a module's grants to whoever loads it, so the form is refused.
   */
  public static void init(AbstractPermissionGroupStore s, NiagaraPolicy.PolicyType type)
  {
    throw new UnsupportedOperationException("The policy is initialized with its delegates: init(store, type, delegates)");
  }

  /** Installs the store that the policy reads; the delegates add nothing to it here. */
  public static void init(AbstractPermissionGroupStore s, NiagaraPolicy.PolicyType type, IPolicyDelegate... delegates)
  {
    store = s;
    policyType = type;
  }

  public static String canonicalizeCodeSource(Path path) throws IOException
  {
    return canonicalizeCodeSource(path.toString());
  }

  public static String canonicalizeCodeSource(String path) throws IOException
  {
    return new File(path).getCanonicalPath();
  }

  /** The groups granted to the code source. */
  public static java.util.Set<NiagaraPermissionGroup> getAllPermissionGroups(String codeSource)
  {
    return store == null ? java.util.Collections.emptySet() : store.getPermissionGroups(codeSource);
  }

  public static void grantPermissionGroup(String codeSource, NiagaraPermissionGroup group)
  {
    store.grant(codeSource, group);
  }

  /** The runtime's store until init replaces it: it keeps what the module manager grants. */
  static AbstractPermissionGroupStore store = new com.tridium.security.GrantAllPermissionGroupStore();
  static NiagaraPolicy.PolicyType policyType;
}
