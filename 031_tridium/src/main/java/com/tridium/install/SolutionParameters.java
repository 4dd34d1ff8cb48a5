package com.tridium.install;

import javax.baja.platform.IPlatformOperationListener;

/**
 * The parameters of a solution that any installer may meet, followed by a daemon task listener.
 */
public class SolutionParameters
  extends InstallScenario.SolutionParameters
{
  public SolutionParameters(Object listener, InstallableFilter... filters)
  {
    // Solvers is always -1. A listener that is not an IPlatformOperationListener is dropped to
    // null instead of failing.
    super(-1, listener instanceof IPlatformOperationListener ? (IPlatformOperationListener)listener : null, filters);
  }
}
