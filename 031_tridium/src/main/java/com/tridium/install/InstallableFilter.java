package com.tridium.install;

import com.tridium.install.installable.BInstallable;

/**
 * A rule of a solution that an installable must pass to be chosen.
 */
public interface InstallableFilter
{
  /**
   * True when the installable may be chosen; solve skips any installable that fails.
   */
  boolean accept(BInstallable installable);
}
