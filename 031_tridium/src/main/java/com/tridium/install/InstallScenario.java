package com.tridium.install;

import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.BModuleInstallable;
import com.tridium.install.part.BPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.platform.IPlatformOperationListener;
import javax.baja.sys.BEnum;
import javax.baja.sys.IterableCursor;

/**
 * An installation onto a target platform: the installables on offer, the
 * parameters of the solution, the dependencies that exclude installables and
 * the installables whose signatures failed.
 */
public class InstallScenario
{
  public InstallScenario(TargetPlatform targetPlatform, InstallableRegistry registry, SolutionParameters parameters)
  {
    this.targetPlatform = targetPlatform;
    this.registry = registry;
    this.parameters = parameters;
  }

  public TargetPlatform getTargetPlatform() { return targetPlatform; }
  public InstallableRegistry getInstallableRegistry() { return registry; }
  public SolutionParameters getSolutionParameters() { return parameters; }

  public boolean isSolved() { return solved; }
  public void setSolved(boolean solved) { this.solved = solved; }

  /**
   * The runtime profiles enabled after the installation, null to keep them all.
   */
  public Set<RuntimeProfile> getNewEnabledRuntimeProfiles() { return newEnabledRuntimeProfiles; }
  public void setNewEnabledRuntimeProfiles(Set<RuntimeProfile> profiles) { newEnabledRuntimeProfiles = profiles; }

  /**
   * The module content installed on a platform before Niagara 4, null for any.
   */
  public BEnum getNewModuleContent() { return newModuleContent; }
  public void setNewModuleContent(BEnum content) { newModuleContent = content; }

  /**
   * Dependencies whose parts may not be installed.
   */
  public List<BDependency> getExclusions() { return exclusions; }

  /**
   * The exclusion an installable's part falls under, or null.
   */
  public BDependency getFailedExclusion(BInstallable installable)
  {
    for (BDependency ex : exclusions)
    {
      if (installable.getPart().getType().is(ex.getPartType()) && ex.getPartSpec().matchesName(installable.getPart().getPartName()))
        return ex;
    }
    return null;
  }

  public Map<BModuleInstallable, List<ModuleSignatureStatusEnum>> getSignatureFailures() { return signatureFailures; }

////////////////////////////////////////////////////////////////
// Target platform
////////////////////////////////////////////////////////////////

  /**
   * The platform installed onto and the parts it has.
   */
  public static class TargetPlatform
  {
    public TargetPlatform(boolean isNiagara4, boolean isSoftwareReadonly, BPart... parts)
    {
      this.isNiagara4 = isNiagara4;
      this.isSoftwareReadonly = isSoftwareReadonly;
      for (BPart p : parts) this.parts.add(p);
    }

    public boolean getIsNiagara4() { return isNiagara4; }
    public boolean getIsSoftwareReadonly() { return isSoftwareReadonly; }

    /**
     * The part that meets a dependency, or null.
     */
    public BPart getPart(BDependency dep)
    {
      for (BPart p : parts)
        if (p.getType().is(dep.getPartType()) && dep.getPartSpec().matchesName(p.getPartName())) return p;
      return null;
    }

    public boolean meets(BDependency dep) { return getPart(dep) != null; }

    private final boolean isNiagara4;
    private final boolean isSoftwareReadonly;
    private final List<BPart> parts = new ArrayList<>();
  }

////////////////////////////////////////////////////////////////
// Solution parameters
////////////////////////////////////////////////////////////////

  /**
   * The installers (solver bits) that may be used, the filters installables
   * must pass, and who follows the search.
   */
  public static class SolutionParameters
  {
    public SolutionParameters(int solvers, IPlatformOperationListener listener, InstallableFilter... filters)
    {
      this.solvers = solvers;
      this.listener = listener;
      for (InstallableFilter f : filters) this.filters.add(f);
    }

    /**
     * The first filter the installable does not pass, or null.
     */
    public InstallableFilter getFailedFilter(BInstallable installable)
    {
      for (InstallableFilter f : filters) if (!f.accept(installable)) return f;
      return null;
    }

    public final int solvers;
    public final IPlatformOperationListener listener;
    private final List<InstallableFilter> filters = new ArrayList<>();
  }

////////////////////////////////////////////////////////////////
// Installable registry
////////////////////////////////////////////////////////////////

  /**
   * The installables on offer.
   */
  public static class InstallableRegistry
  {
    public InstallableRegistry(BInstallable... installables)
    {
      for (BInstallable i : installables) this.installables.add(i);
    }

    /**
     * The installables whose part name meets the dependency, of any part type.
     */
    public IterableCursor<BInstallable> getInstallables(BDependency dep, IPlatformOperationListener listener)
    {
      Iterator<BInstallable> it = installables.stream().filter(i -> dep.getPartSpec().matchesName(i.getPart().getPartName())).iterator();
      return new IterableCursor<BInstallable>()
      {
        public boolean next()
        {
          current = it.hasNext() ? it.next() : null;
          return current != null;
        }

        public BInstallable get() { return current; }

        private BInstallable current;
      };
    }

    private final List<BInstallable> installables = new ArrayList<>();
  }

  private final TargetPlatform targetPlatform;
  private final InstallableRegistry registry;
  private final SolutionParameters parameters;
  private final List<BDependency> exclusions = new ArrayList<>();
  private final Map<BModuleInstallable, List<ModuleSignatureStatusEnum>> signatureFailures = new HashMap<>();
  private Set<RuntimeProfile> newEnabledRuntimeProfiles;
  private BEnum newModuleContent;
  private boolean solved;
}
