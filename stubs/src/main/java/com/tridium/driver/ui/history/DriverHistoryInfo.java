// Stand-in for the driver module's history UI helper (the driver module is absent): what a history device ext allows.
package com.tridium.driver.ui.history;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;

public class DriverHistoryInfo
{
  public DriverHistoryInfo(BObject value)
  {
    this.value = value;
  }

  /** Folders are components, so only a component ext can hold archive folders. */
  public boolean supportsArchiveFolders()
  {
    return value instanceof BComponent;
  }

  private final BObject value;
}
