/*
 * Makes an offline backup of a host through a PlatformDaemon. It refuses when any station listed
 * by the daemon's station manager may be active. Otherwise it loads
 * javax.baja.backup.BBackupService from the backup module at run time and calls its zip method,
 * writing into the given file's output stream.
 */
package com.tridium.platform.daemon;

import java.io.OutputStream;
import java.lang.reflect.Method;

import javax.baja.file.BIFile;
import javax.baja.job.BJob;
import javax.baja.platform.BStationStatus;
import javax.baja.platform.BackupManager;
import javax.baja.platform.IPlatformOperationListener;
import javax.baja.platform.PlatformDaemon;
import javax.baja.platform.RemoteStation;
import javax.baja.sys.Sys;

public class PlatformBackupManager implements BackupManager
{
  private PlatformBackupManager(BDaemonSession session, PlatformDaemon daemon)
  {
    this.daemon = daemon;
  }

  public static PlatformBackupManager make(BDaemonSession session, PlatformDaemon daemon)
  {
    return new PlatformBackupManager(session, daemon);
  }

  @Override
  public void backup(BIFile backupFile, IPlatformOperationListener listener)
    throws Exception
  {
    // An offline backup requires that no station is running
    RemoteStation[] stations = daemon.getStationManager().getAllStations();
    // An unknown status blocks the backup too, so only stations in another known state pass; an
    // empty station list passes.
    for (RemoteStation station : stations)
    {
      if (station.getStatus() == BStationStatus.starting ||
          station.getStatus() == BStationStatus.stopping ||
          station.getStatus() == BStationStatus.running ||
          station.getStatus() == BStationStatus.unknown)
      {
        throw new IllegalStateException("Cannot make offline backup while a station is running");
      }
    }

    // call BBackupService.zip reflectively
    Class<?> svc = Sys.loadClass("backup", "javax.baja.backup.BBackupService");
    Object instance = svc.getDeclaredConstructor().newInstance();
    Method zip = svc.getDeclaredMethod("zip", BJob.class, PlatformDaemon.class, OutputStream.class, boolean.class);
    // The job argument is null and the boolean flag is true. An exception thrown inside zip
    // arrives wrapped in InvocationTargetException.
    zip.invoke(instance, null, daemon, backupFile.getOutputStream(), Boolean.TRUE);
  }
  
  /**
   * Only the daemon is kept; it supplies both the station list and the argument to zip.
   */
  private PlatformDaemon daemon;
}
