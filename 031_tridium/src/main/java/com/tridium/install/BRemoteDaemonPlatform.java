package com.tridium.install;

import com.tridium.install.part.BGenericPart;
import com.tridium.install.part.BModulePart;
import com.tridium.install.part.BPart;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.HostProperties;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The platform behind a daemon session: its host properties and the modules in its file space.
 */
@NiagaraType
public class BRemoteDaemonPlatform
  extends BDaemonPlatform
{
  /** The brand of the platform, from its brand.properties. */
  public static final Property brandId = newProperty(0, "", null);
  public String getBrandId() { return getString(brandId); }
  public void setBrandId(String v) { setString(brandId, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRemoteDaemonPlatform.class);

  /**
   * A platform made this way has no session, and checkSession throws until one is given.
   */
  public BRemoteDaemonPlatform() {}

  /**
   * The listener is not kept.
   */
  public static BRemoteDaemonPlatform make(BDaemonSession session, DaemonSessionTaskListener listener, boolean readonly)
  {
    BRemoteDaemonPlatform p = new BRemoteDaemonPlatform();
    p.session = session;
    // The readonly flag given here can only be raised by checkSession, never cleared.
    p.setIsSoftwareReadonly(readonly);
    return p;
  }

  public BDaemonSession getDaemonSession() { return session; }

  public void checkSession() throws Exception { checkSession(null); }

  /**
   * Connects the session if needed and takes the platform's host properties.
   */
  public void checkSession(DaemonSessionTaskListener listener) throws Exception
  {
    if (session == null) throw new BajaRuntimeException("no daemon session");
    // An already connected session is reused.
    if (!session.isConnected()) session.connect();
    HostProperties hp = session.getHostProperties();
    setHostId(hp.getHostId());
    setIsNiagara4(hp.isNiagara4());
    setIsNpsdk(hp.getIsNpsdk());
    setIsNiagaraHomeReadonly(hp.getIsNiagaraHomeReadonly());
    // The brand id is "" when brand.properties has no brand.id.
    setBrandId(new com.tridium.platform.license.BrandProps(session.getFileSpace()).get("brand.id", ""));
    // A read-only Niagara home forces read-only software.
    if (hp.getIsNiagaraHomeReadonly()) setIsSoftwareReadonly(true);
  }

  /**
   * With no brand id the part is named "".
   */
  public BPart getBrandPart() { return new BGenericPart(getBrandId()); }

  public ModuleList getModuleList() { return moduleList; }

  /**
   * The verification of module signatures is the host's own; the platform keeps none of its own.
   */
  public void loadPreferredVerificationMode() {}

  /**
   * The modules of the platform: the jar files in its "modules" directory.
   */
  public class ModuleList
  {
    public void init() throws Exception
    {
      // The "!" path is relative to the root of the session's file space.
      BIFile dir = session.getFileSpace().findFile(new FilePath("!modules"));
      // Without a modules directory the list is left as it is.
      if (dir == null) return;
      for (BIFile f : session.getFileSpace().getChildren(dir))
      {
        // Only the exact lowercase "jar" extension counts.
        if (!"jar".equals(f.getExtension())) continue;
        // The four characters of ".jar" are cut: "foo.jar" gives module "foo".
        String name = f.getFileName().substring(0, f.getFileName().length() - 4);
        // Modules already listed are skipped, so init can run again without duplicates.
        if (getPart(BDependency.make(BModulePart.TYPE, name, -1)) == null) addPart(new BModulePart(name, null, null));
      }
    }
  }

  /**
   * Transient: the session is not kept when the platform is serialized.
   */
  private transient BDaemonSession session;
  private final ModuleList moduleList = new ModuleList();
}
