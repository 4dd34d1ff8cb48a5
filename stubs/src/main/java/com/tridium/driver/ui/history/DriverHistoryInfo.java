// Stand-in for the driver module's history UI helper (the driver module is absent): what a history device ext allows.
package com.tridium.driver.ui.history;

import javax.baja.driver.history.BIArchiveFolder;
import javax.baja.sys.BObject;

public class DriverHistoryInfo
{
  public DriverHistoryInfo(BObject value)
  {
    this.value = value;
  }

  /** A history ext (or folder) that is an archive folder can hold archive folders. */
  public boolean supportsArchiveFolders()
  {
    return value instanceof BIArchiveFolder;
  }

  private final BObject value;
}
