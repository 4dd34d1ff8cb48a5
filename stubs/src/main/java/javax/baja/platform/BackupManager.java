// Stand-in for the host framework's platform API (module absent): makes backups of a platform.
package javax.baja.platform;

import javax.baja.file.BIFile;

public interface BackupManager
{
  void backup(BIFile backupFile, IPlatformOperationListener listener) throws Exception;
}
