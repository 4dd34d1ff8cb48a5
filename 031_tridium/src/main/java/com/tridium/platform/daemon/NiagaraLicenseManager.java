/*
 * Answers license queries and installs licenses on a host by talking to its platform daemon
 * through one BDaemonSession. Listing and installing both find the licenses directory in the
 * daemon's file space from three host properties: Niagara 4, perpetual host id and read-only
 * Niagara home. installLicenses compares installed and new licenses with
 * PortalLicenseUtil.syncLicenses and gathers every add, update and delete into a single
 * FileTransferMessage. It sends that message with DaemonFileUtil.transfer, reporting progress to
 * the caller's listener.
 */
package com.tridium.platform.daemon;

import com.tridium.file.types.text.BLicenseFile;
import com.tridium.platform.SystemFilePaths;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.license.LicenseInfo;
import com.tridium.platform.license.LicenseSync;
import com.tridium.platform.license.PortalLicenseUtil;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.nre.util.Array;
import javax.baja.platform.IPlatformOperationListener;
import javax.baja.platform.PlatformLicenseManager;
import javax.baja.sys.LocalizableRuntimeException;

public class NiagaraLicenseManager implements PlatformLicenseManager
{
  private NiagaraLicenseManager(BDaemonSession session)
  {
    this.session = session;
  }

  public static NiagaraLicenseManager make(BDaemonSession session)
  {
    return new NiagaraLicenseManager(session);
  }

  @Override
  public String getHostId()
    throws Exception
  {
    // The host id is read from the session's host properties on every call.
    return session.getHostProperties().getHostId();
  }

  @Override
  public BIFile[] getLicenses()
    throws Exception
  {
    BDirectory licenseDir = (BDirectory)session.getFileSpace().findFile(SystemFilePaths.getLicensesDirPath(session.getHostProperties().isNiagara4(),
                                                                                                           session.getHostProperties().getHostIdSettings().getHostIdStatus().isPerpetual(),
                                                                                                           session.getHostProperties().getIsNiagaraHomeReadonly()));
    // A missing licenses directory means no licenses and yields an empty array, not null.
    if(licenseDir == null)
    {
      return new BIFile[0];
    }
    Array<BIFile> result = new Array<>(licenseDir.listFiles());
    // Only BLicenseFile entries count; other files in the directory are ignored.
    result = result.filter(obj ->
     obj instanceof BLicenseFile
    );
    return result.trim();
  }

  @Override
  public boolean getIsLicenseReadonly()
    throws Exception
  {
    return session.getHostProperties().getIsLicenseReadonly();
  }

  /**
   * Install the licenses using the platform daemon.
   *
   * @param newLicenses the licenses to be installed
   */
  @Override
  public void installLicenses(BIFile[] newLicenses, IPlatformOperationListener listener)
    throws Exception
  {
    // Read-only licenses stop the install before anything is queued or sent.
    if(session.getHostProperties().getIsLicenseReadonly())
    {
      throw new LocalizableRuntimeException("platform", "PlatformLicenseManager.licensesReadonly");
    }
    // One message collects deletions of invalid files and all sync changes, so they reach the
    // daemon in a single transfer.
    FileTransferMessage message = new FileTransferMessage(session.getFileSpace());

    LicenseInfo[] toInstall = LicenseInfo.make(newLicenses);
    LicenseInfo[] current;
    BDirectory licenseDir = (BDirectory)session.getFileSpace().findFile(SystemFilePaths.getLicensesDirPath(session.getHostProperties().isNiagara4(),
                                                                                                           session.getHostProperties().getHostIdSettings().getHostIdStatus().isPerpetual(),
                                                                                                           session.getHostProperties().getIsNiagaraHomeReadonly()));
    if(licenseDir == null)
    {
      current = new LicenseInfo[0];
    }
    else
    {
      BIFile[] kids = licenseDir.listFiles();
      Array<LicenseInfo> currentArray = new Array<>(LicenseInfo.class);
      for(BIFile kid: kids)
      {
        if(kid instanceof BLicenseFile)
        {
          // An existing license file that LicenseInfo cannot parse is left out of the comparison
          // and queued for deletion instead.
          try
          {
            currentArray.add(new LicenseInfo(kid));
          }
          catch(Exception e)
          {
            // Not a valid license, remove
            message.addDelete(kid.getFilePath());
          }
        }
      }
      current = currentArray.trim();
    }

    // Receives this host's id, a null second argument, the parsed installed licenses and the new
    // ones, and splits them into toAdd, toUpdate and toRemove.
    LicenseSync<LicenseInfo> sync = PortalLicenseUtil.syncLicenses(getHostId(), (String)null, current, toInstall);

    // Added and updated licenses are both written to the installed path, computed from the same
    // three host properties as the directory lookup.
    for(int i=0; i < sync.toAdd.size(); ++i)
    {
      LicenseInfo info = (LicenseInfo)sync.toAdd.get(i);
      message.addFile(info.file, info.getInstalledFilePath(session.getHostProperties().isNiagara4(),
                                                           session.getHostProperties().getHostIdSettings().getHostIdStatus().isPerpetual(),
                                                           session.getHostProperties().getIsNiagaraHomeReadonly()));
    }
    for(int i=0; i < sync.toUpdate.size(); ++i)
    {
      LicenseInfo info = (LicenseInfo)sync.toUpdate.get(i);
      message.addFile(info.file, info.getInstalledFilePath(session.getHostProperties().isNiagara4(),
                                                           session.getHostProperties().getHostIdSettings().getHostIdStatus().isPerpetual(),
                                                           session.getHostProperties().getIsNiagaraHomeReadonly()));
    }
    // Removed licenses are deleted at the path of their installed file.
    for(int i=0; i < sync.toRemove.size(); ++i)
    {
      LicenseInfo info = (LicenseInfo)sync.toRemove.get(i);
      message.addDelete(info.file.getFilePath());
    }

    // The caller's listener is wrapped once, and the same wrapper fills both listener parameters
    // of transfer.
    PlatformOperationListener opListener = new PlatformOperationListener(listener);
    
    DaemonFileUtil.transfer(session, message, opListener, opListener);
  }

  private BDaemonSession session;
}
