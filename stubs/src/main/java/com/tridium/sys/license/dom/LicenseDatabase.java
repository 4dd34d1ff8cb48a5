// Stand-in for the host framework's licence database (module absent): where licence files live.
package com.tridium.sys.license.dom;

import javax.baja.file.FilePath;

public final class LicenseDatabase
{
  private LicenseDatabase() {}

  public static FilePath getPerpetualLicenseDirPath() { return getPerpetualLicenseDirPath(false); }

  public static FilePath getPerpetualLicenseDirPath(boolean isNiagaraHomeReadonly)
  {
    return new FilePath(isNiagaraHomeReadonly ? "~security/licenses" : "!security/licenses");
  }

  public static FilePath getSubscriptionLicensesDirPath(boolean isNiagaraHomeReadonly)
  {
    return new FilePath(isNiagaraHomeReadonly ? "~security/subscription/licenses" : "!security/subscription/licenses");
  }
}
