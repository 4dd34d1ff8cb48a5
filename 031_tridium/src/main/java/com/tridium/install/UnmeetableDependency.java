package com.tridium.install;

import javax.baja.nre.platform.RuntimeProfile;

/**
 * A dependency that no installable can meet, with the reasons found.
 */
public class UnmeetableDependency
{
  public UnmeetableDependency(BDependency dependency)
  {
    this.dependency = dependency;
  }

  public BDependency getDependency() { return dependency; }

  public String toString() { return "unmeetable " + dependency; }

  public final BDependency dependency;
  /**
   * These reasons start false or null and are set as they are found, so several may be set at
   * once.
   */
  public boolean isUnsolvable;
  public boolean isSoftwareReadonly;
  public boolean isSoftwareNotFound;
  public boolean signatureFailure;
  public BDependency failedExclusion;
  public RuntimeProfile disabledRuntimeProfile;
  public InstallableFilter failedFilter;
}
