// Stand-in for the platform daemon UI module's FIPS option lookup (module absent): whether this machine runs in FIPS mode.
package com.tridium.platDaemon.ui;

public final class FipsOptionsHelper
{
  public static FipsOptionsHelper getInstance() { return INSTANCE; }

  /** Whether the FIPS option is set for the session (null: this machine), from the "fips" system property. */
  public boolean checkFipsOption(Object session) { return Boolean.getBoolean("fips"); }

  private static final FipsOptionsHelper INSTANCE = new FipsOptionsHelper();
}
