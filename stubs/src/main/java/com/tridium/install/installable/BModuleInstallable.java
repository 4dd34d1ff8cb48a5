// Stand-in for the host framework's installables (module absent): a module file that provides a module part.
package com.tridium.install.installable;

import com.tridium.install.part.BModulePart;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModuleInstallable
  extends BInstallable
{
  public BModuleInstallable(String installableName, BModulePart part) { super(installableName, part); }
  public BModuleInstallable(String installableName, BModulePart part, com.tridium.install.BVersion version) { super(installableName, part, version); }
  protected BModuleInstallable() {}

  public BModulePart getModulePart() { return (BModulePart)getPart(); }

  /** The module file, put in the platform's modules directory. */
  public com.tridium.platform.daemon.message.FileTransferMessageElement[] getTransferElements(com.tridium.install.BDaemonPlatform target,
    com.tridium.platform.daemon.file.StoreCache cache, javax.baja.platform.ICancelHint cancelHint,
    com.tridium.platform.daemon.task.DaemonSessionTaskListener taskListener)
    throws Exception
  {
    if (getInstallableFileOrd() == null || target.getDaemonSession() == null) return super.getTransferElements(target, cache, cancelHint, taskListener);
    javax.baja.file.BIFile file = (javax.baja.file.BIFile)getInstallableFileOrd().get();
    return new com.tridium.platform.daemon.message.FileTransferMessageElement[] {
      new com.tridium.platform.daemon.message.FileTransferMessageElement(new javax.baja.file.FilePath("!modules/" + file.getFileName()),
        file.getInputStream(), file.getSize(), target.getDaemonSession().getFileSpace()) };
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModuleInstallable.class);
}
