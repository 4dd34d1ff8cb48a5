// Stand-in for the host framework's installables (module absent): something an installer can put on a platform, and the part it provides.
package com.tridium.install.installable;

import com.tridium.install.BDaemonPlatform;
import com.tridium.install.BDependency;
import com.tridium.install.BVersion;
import com.tridium.install.part.BPart;
import com.tridium.platform.daemon.file.StoreCache;
import com.tridium.platform.daemon.message.FileTransferMessageElement;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.platform.ICancelHint;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BInstallable
  extends BStruct
{
  public BInstallable(String installableName, BPart part)
  {
    this.installableName = installableName;
    this.part = part;
  }

  protected BInstallable() { this("", null); }

  public BInstallable(String installableName, BPart part, BVersion version, BDependency... dependencies)
  {
    this(installableName, part);
    this.version = version;
    this.dependencies = dependencies;
  }

  public String getInstallableName() { return installableName; }

  /** The file the installable comes in: its name. */
  public String getInstallableFileName() { return installableName; }

  public BVersion getVersion() { return version; }

  /** Where the installable's file is, null when it is not held in a file. */
  public BOrd getInstallableFileOrd() { return fileOrd; }
  public void setInstallableFileOrd(BOrd ord) { fileOrd = ord; }

  /** The installable a file holds: a module of a jar file, else a distribution. */
  public static BInstallable make(BIFile file)
  {
    String name = file.getFileName();
    if ("jar".equals(file.getExtension()))
    {
      String part = name.substring(0, name.length() - 4);
      BModuleInstallable m = new BModuleInstallable(name, new com.tridium.install.part.BModulePart(part, null, null));
      m.setInstallableFileOrd(file.getOrdInSession());
      return m;
    }
    BDistribution d = new BDistribution(file);
    d.setInstallableFileOrd(file.getOrdInSession());
    return d;
  }

  /** The file the installable was read from on this station, null when it has none here. */
  public BIFile getLocalInstallableFile()
  {
    try { return fileOrd == null ? null : (BIFile)fileOrd.get(); }
    catch (Exception e) { return null; }
  }

  /** An installable that reads its data from a file, wherever the file is. */
  public static BInstallable makeRemote(BIFile file)
  {
    return make(file);
  }

  /** The installable read from its file on this station, null when the file is not found. */
  public BInstallable makeLocalInstance()
  {
    if (fileOrd == null) return null;
    try
    {
      return make((BIFile)fileOrd.get());
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /** What installing needs of the platform (for example no running station); none by default. */
  public long getProcessingFlags(BDaemonPlatform target, DaemonSessionTaskListener taskListener) { return 0; }

  /** The files that installing puts on (or takes off) the platform; a part alone has none. */
  public FileTransferMessageElement[] getTransferElements(BDaemonPlatform target, StoreCache cache, ICancelHint cancelHint, DaemonSessionTaskListener taskListener)
    throws Exception
  {
    return new FileTransferMessageElement[0];
  }

  /** Lets go of what the installable holds open. */
  public void close() throws Exception {}

  public BValue newCopy(boolean exact)
  {
    BInstallable c = (BInstallable)super.newCopy(exact);
    c.installableName = installableName;
    c.part = part;
    c.version = version;
    c.dependencies = dependencies;
    c.fileOrd = fileOrd;
    return c;
  }

  /** The parts the installable needs on the platform. */
  public BDependency[] getAllDependencies() { return dependencies; }

  public BPart getPart() { return part; }

  public String toString() { return installableName; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInstallable.class);

  private String installableName;
  private BPart part;
  private BOrd fileOrd;
  private BVersion version = BVersion.ZERO;
  private BDependency[] dependencies = new BDependency[0];
}
