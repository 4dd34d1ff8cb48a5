// Stand-in for the host framework's installables (module absent): removes a file of the platform.
package com.tridium.install.installable;

import com.tridium.install.part.BGenericPart;

import com.tridium.install.BDaemonPlatform;
import com.tridium.platform.daemon.file.StoreCache;
import com.tridium.platform.daemon.message.DeleteFileTransferMessageElement;
import com.tridium.platform.daemon.message.FileTransferMessageElement;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import javax.baja.file.BIFile;
import javax.baja.platform.ICancelHint;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDeleteFileInstallable
  extends BInstallable
{
  public BDeleteFileInstallable() {}

  public BDeleteFileInstallable(BIFile file)
  {
    super(file.getFileName(), new BGenericPart(file.getFileName()));
    this.file = file;
  }

  public FileTransferMessageElement[] getTransferElements(BDaemonPlatform target, StoreCache cache, ICancelHint cancelHint, DaemonSessionTaskListener taskListener)
  {
    return new FileTransferMessageElement[] { new DeleteFileTransferMessageElement(file.getFilePath(), target.getDaemonSession().getFileSpace()) };
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeleteFileInstallable.class);

  private transient BIFile file;
}
