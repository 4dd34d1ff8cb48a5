// Stand-in for the host framework's installables (module absent): a file copied into a directory of the platform.
package com.tridium.install.installable;

import com.tridium.install.part.BGenericPart;

import com.tridium.install.BDaemonPlatform;
import com.tridium.platform.daemon.file.StoreCache;
import com.tridium.platform.daemon.message.FileTransferMessageElement;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.platform.ICancelHint;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFileInstallable
  extends BInstallable
{
  public BFileInstallable() {}

  public BFileInstallable(BIFile file, String destFileName, FilePath destDir)
  {
    super(destFileName, new BGenericPart(destFileName));
    this.file = file;
    this.dest = destDir.merge(destFileName);
  }

  public FilePath getDestination() { return dest; }

  public FileTransferMessageElement[] getTransferElements(BDaemonPlatform target, StoreCache cache, ICancelHint cancelHint, DaemonSessionTaskListener taskListener)
    throws Exception
  {
    return new FileTransferMessageElement[] {
      new FileTransferMessageElement(dest, file.getInputStream(), file.getSize(), target.getDaemonSession().getFileSpace()) };
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileInstallable.class);

  private transient BIFile file;
  private FilePath dest;
}
