// Stand-in for the host framework's platform API (module absent): the licences of a platform.
package javax.baja.platform;

import javax.baja.file.BIFile;

public interface PlatformLicenseManager
{
  String getHostId() throws Exception;

  BIFile[] getLicenses() throws Exception;

  boolean getIsLicenseReadonly() throws Exception;

  void installLicenses(BIFile[] newLicenses, IPlatformOperationListener listener) throws Exception;
}
