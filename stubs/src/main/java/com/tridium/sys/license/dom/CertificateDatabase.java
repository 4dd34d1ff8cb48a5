// Stand-in for the host framework's licence database (module absent): where vendor certificate files live.
package com.tridium.sys.license.dom;

import javax.baja.file.FilePath;

public final class CertificateDatabase
{
  private CertificateDatabase() {}

  public static FilePath getPerpetualCertificateDirPath() { return getPerpetualCertificateDirPath(false); }

  public static FilePath getPerpetualCertificateDirPath(boolean isNiagaraHomeReadonly)
  {
    return new FilePath(isNiagaraHomeReadonly ? "~security/certificates" : "!security/certificates");
  }

  public static FilePath getSubscriptionCertificateDirPath(boolean isNiagaraHomeReadonly)
  {
    return new FilePath(isNiagaraHomeReadonly ? "~security/subscription/certificates" : "!security/subscription/certificates");
  }
}
