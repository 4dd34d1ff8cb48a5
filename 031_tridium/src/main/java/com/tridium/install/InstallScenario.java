package com.tridium.install;

import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.BModuleInstallable;
import com.tridium.install.part.BPart;

import com.tridium.crypto.core.cert.CertificateChainValidator;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.file.BDaemonFileSpace;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.message.FileTransferMessageElement;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.file.FilePath;
import javax.baja.platform.ICancelHint;
import javax.baja.platform.IPlatformOperationListener;
import javax.baja.sys.BEnum;
import javax.baja.sys.IterableCursor;
import javax.baja.timezone.BTimeZone;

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

  /**
   * A scenario of a job's software steps: modules to uninstall, dependencies still to meet and
   * installables to install on the target, solved against a registry.
   */
  public InstallScenario(BDaemonPlatform targetPlatform, DaemonSessionTaskListener listener, String[] modulesToUninstall,
                         BDependency[] unmetDependencies, BInstallable[] toInstall, InstallableRegistry registry,
                         CertificateChainValidator certValidator)
  {
    // The listener is wrapped in parameters with no filters, so every registry installable passes
    // the filter check in solve.
    this(targetPlatform, modulesToUninstall, unmetDependencies, toInstall, null, null, null, null,
      new com.tridium.install.SolutionParameters(listener), registry, certValidator);
  }

  public InstallScenario(BDaemonPlatform targetPlatform, String[] modulesToUninstall, BDependency[] unmetDependencies,
                         BInstallable[] toInstall, BTimeZone timeZone, Object a, Object b, Object c,
                         SolutionParameters parameters, InstallableRegistry registry, CertificateChainValidator certValidator)
  {
    this.targetPlatform = targetPlatform;
    this.registry = registry;
    this.parameters = parameters;
    // Null arrays become empty ones, so solve, canCommit and commit can loop over them without
    // checks.
    this.modulesToUninstall = modulesToUninstall == null ? new String[0] : modulesToUninstall;
    this.unmetDependencies = unmetDependencies == null ? new BDependency[0] : unmetDependencies;
    this.toInstall = toInstall == null ? new BInstallable[0] : toInstall;
    this.certValidator = certValidator;
  }

  public BDaemonPlatform getTargetPlatform() { return targetPlatform; }
  public String[] getModulesToUninstall() { return modulesToUninstall; }
  public BDependency[] getUnmetDependencies() { return unmetDependencies; }
  public BInstallable[] getToInstall() { return toInstall; }
  public CertificateChainValidator getCertValidator() { return certValidator; }

  /**
   * Meets each unmet dependency that the target does not meet with the first installable of the
   * registry that passes the filters; the ones left stay unmet and the scenario cannot commit.
   */
  public InstallScenario solve()
  {
    // This is a growable copy, so installables found here are added to the new scenario and never
    // to this one's toInstall.
    List<BInstallable> install = new ArrayList<>(Arrays.asList(toInstall));
    List<BDependency> unmet = new ArrayList<>();
    for (BDependency dep : unmetDependencies)
    {
      // A dependency is skipped when the target meets it or a chosen installable matches its name;
      // chosen ones include those found for earlier dependencies. The name match here ignores part
      // type.
      if (targetPlatform.meets(dep) || install.stream().anyMatch(i -> dep.getPartSpec().matchesName(i.getPart().getPartName()))) continue;
      BInstallable found = null;
      if (registry != null)
      {
        // The registry's order decides: the first installable that passes every filter is taken.
        // With no registry or no match, the dependency stays unmet.
        for (BInstallable i : registry.getInstallables(dep, parameters == null ? null : parameters.listener))
          if (parameters == null || parameters.getFailedFilter(i) == null) { found = i; break; }
      }
      if (found == null) unmet.add(dep); else install.add(found);
    }
    // Solving returns a new scenario and leaves this one as it was. Exclusions, signature
    // failures, runtime profiles and module content are not carried over.
    InstallScenario s = new InstallScenario(targetPlatform, modulesToUninstall, unmet.toArray(new BDependency[0]),
      install.toArray(new BInstallable[0]), null, null, null, null, parameters, registry, certValidator);
    // The result is solved only when every dependency was met, so an empty dependency list counts
    // as solved.
    s.setSolved(unmet.isEmpty());
    return s;
  }

  public static InstallScenario solve(BDaemonPlatform target, DaemonSessionTaskListener listener, String[] uninstall,
                                      BDependency[] deps, BInstallable[] install, Object timeZone,
                                      InstallableRegistry registry, CertificateChainValidator certValidator)
  {
    // The returned scenario is the solved copy, not the one built here.
    return new InstallScenario(target, listener, uninstall, deps, install, registry, certValidator).solve();
  }

  public InstallScenario solve(DaemonSessionTaskListener listener, String[] uninstall, BDependency[] deps,
                               BInstallable[] install, InstallableRegistry registry)
  {
    // The given arrays are appended to this scenario's own, and nulls add nothing. Duplicates are
    // kept, so an installable may appear twice.
    List<String> u = new ArrayList<>(Arrays.asList(modulesToUninstall));
    if (uninstall != null) u.addAll(Arrays.asList(uninstall));
    List<BDependency> d = new ArrayList<>(Arrays.asList(unmetDependencies));
    if (deps != null) d.addAll(Arrays.asList(deps));
    List<BInstallable> i = new ArrayList<>(Arrays.asList(toInstall));
    if (install != null) i.addAll(Arrays.asList(install));
    return new InstallScenario(targetPlatform, u.toArray(new String[0]), d.toArray(new BDependency[0]),
      i.toArray(new BInstallable[0]), null, null, null, null, parameters, registry, certValidator).solve();
  }

  /**
   * Adds, for each module part of the target, the registry's installable of it when its version is
   * newer than the one the target has.
   */
  public static InstallScenario upgradeOutOfDate(InstallScenario scenario, InstallableRegistry registry)
  {
    List<BInstallable> add = new ArrayList<>();
    for (BPart part : scenario.targetPlatform.getParts())
    {
      BDependency dep = BDependency.make(part.getType(), part.getPartName(), -1);
      BVersion have = scenario.targetPlatform.getPartVersion(part.getPartName());
      // Only the first registry installable newer than the target's version is added, even if a
      // later one is newer still.
      for (BInstallable i : registry.getInstallables(dep, null))
        if (i.getVersion().compareTo(have) > 0) { add.add(i); break; }
    }
    // The new scenario is solved against the given registry, which replaces the scenario's own.
    return scenario.solve(null, null, null, add.toArray(new BInstallable[0]), registry);
  }

  /**
   * True when the scenario is solved and has something to do.
   */
  public boolean canCommit()
  {
    // A solved scenario with nothing to install or uninstall cannot commit.
    return isSolved() && (toInstall.length > 0 || modulesToUninstall.length > 0);
  }

  /**
   * Applies the scenario to the target: the modules to uninstall are deleted from its modules
   * directory and the installables' files are sent, in one transfer over the target's daemon
   * session; the target then records the change.
   */
  public void commit(DaemonSessionTaskListener listener, ICancelHint cancelHint) throws Exception
  {
    // Without a daemon session, no files are deleted or sent, but the target still records the
    // uninstalls and installs below.
    BDaemonSession session = targetPlatform.getDaemonSession();
    if (session != null)
    {
      BDaemonFileSpace space = session.getFileSpace();
      FileTransferMessage msg = new FileTransferMessage(space);
      // A module name m maps to "!modules/m.jar"; for example, "foo" becomes "!modules/foo.jar".
      for (String m : modulesToUninstall) msg.addDelete(new FilePath("!modules/" + m + ".jar"));
      for (BInstallable i : toInstall)
        for (FileTransferMessageElement e : i.getTransferElements(targetPlatform, msg.getCache(), cancelHint, listener)) msg.addElement(e);
      try
      {
        // A null cancel hint becomes one that never cancels, and a null listener becomes the null
        // task listener.
        DaemonFileUtil.transfer(session, msg, cancelHint == null ? () -> false : cancelHint,
          listener == null ? DaemonSessionTaskListener.NULL_TASK_LISTENER : listener);
      }
      finally
      {
        // Installables are closed whether the transfer succeeds or throws. After a throw, the
        // target records nothing, because the lines below are not reached.
        for (BInstallable i : toInstall) i.close();
      }
    }
    // Uninstalls are recorded before installs.
    for (String m : modulesToUninstall) targetPlatform.uninstall(m);
    for (BInstallable i : toInstall) targetPlatform.install(i);
  }

  public InstallableRegistry getInstallableRegistry() { return registry; }
  public SolutionParameters getSolutionParameters() { return parameters; }

  public boolean isSolved() { return solved; }
  public void setSolved(boolean solved) { this.solved = solved; }

  /**
   * The runtime profiles enabled after the installation, null to keep them all.
   */
  public Set<RuntimeProfile> getNewEnabledRuntimeProfiles() { return newEnabledRuntimeProfiles; }
  /**
   * Null keeps every runtime profile enabled.
   */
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
      // Unlike the target check in solve, both part type and name must match; the first matching
      // exclusion wins.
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
    extends BDaemonPlatform
  {
    /**
     * The parts are copied into this platform's own list.
     */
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
      // The first part, in construction order, whose type and name both match is returned.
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
      // Filters are tried in the order they were added. With no filters, every installable passes.
      for (InstallableFilter f : filters) if (!f.accept(installable)) return f;
      return null;
    }

    public void addFilter(InstallableFilter filter) { filters.add(filter); }

    /**
     * The daemon-task subclass always sets this to -1.
     */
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
      // Only the part name is matched; an installable of another part type with that name is
      // returned too.
      Iterator<BInstallable> it = installables.stream().filter(i -> dep.getPartSpec().matchesName(i.getPart().getPartName())).iterator();
      return new IterableCursor<BInstallable>()
      {
        public boolean next()
        {
          // Null marks the end: next returns false and get returns null from then on.
          current = it.hasNext() ? it.next() : null;
          return current != null;
        }

        public BInstallable get() { return current; }

        private BInstallable current;
      };
    }

    private final List<BInstallable> installables = new ArrayList<>();
  }

  private final BDaemonPlatform targetPlatform;
  private String[] modulesToUninstall = new String[0];
  private BDependency[] unmetDependencies = new BDependency[0];
  private BInstallable[] toInstall = new BInstallable[0];
  private CertificateChainValidator certValidator;
  private final InstallableRegistry registry;
  private final SolutionParameters parameters;
  private final List<BDependency> exclusions = new ArrayList<>();
  private final Map<BModuleInstallable, List<ModuleSignatureStatusEnum>> signatureFailures = new HashMap<>();
  private Set<RuntimeProfile> newEnabledRuntimeProfiles;
  private BEnum newModuleContent;
  private boolean solved;
}
