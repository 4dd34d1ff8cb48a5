// Stand-in for the host framework install module's target platform (module absent; the stub installables and the part's install scenario both use it).
package com.tridium.install;

import com.tridium.install.part.BPart;
import com.tridium.platform.daemon.BDaemonSession;

import com.tridium.install.installable.BInstallable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A platform that software is installed onto: its host id, what it is, and the parts it has.
 */
@NiagaraType
public class BDaemonPlatform
  extends BComponent
{
  public static final Property hostId = newProperty(0, "", null);
  public String getHostId() { return getString(hostId); }
  public void setHostId(String v) { setString(hostId, v, null); }

  public static final Property isNiagara4 = newProperty(0, true, null);
  public boolean getIsNiagara4() { return getBoolean(isNiagara4); }
  public void setIsNiagara4(boolean v) { setBoolean(isNiagara4, v, null); }

  public static final Property isSoftwareReadonly = newProperty(0, false, null);
  public boolean getIsSoftwareReadonly() { return getBoolean(isSoftwareReadonly); }
  public void setIsSoftwareReadonly(boolean v) { setBoolean(isSoftwareReadonly, v, null); }

  public static final Property isNiagaraHomeReadonly = newProperty(0, false, null);
  public boolean getIsNiagaraHomeReadonly() { return getBoolean(isNiagaraHomeReadonly); }
  public void setIsNiagaraHomeReadonly(boolean v) { setBoolean(isNiagaraHomeReadonly, v, null); }

  public static final Property isNpsdk = newProperty(0, false, null);
  public boolean getIsNpsdk() { return getBoolean(isNpsdk); }
  public void setIsNpsdk(boolean v) { setBoolean(isNpsdk, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonPlatform.class);

  /**
   * The daemon session to the platform, null for a snapshot.
   */
  public BDaemonSession getDaemonSession() { return null; }

  /**
   * The file name (less version) of the configuration distribution for the platform.
   */
  public String getConfigDistFileName() { return "config-" + getHostId(); }

  public List<BPart> getParts() { return parts; }

  public void addPart(BPart part) { parts.add(part); }

  /**
   * The part that meets a dependency, or null.
   */
  public BPart getPart(BDependency dep)
  {
    for (BPart p : parts)
      if (p.getType().is(dep.getPartType()) && dep.getPartSpec().matchesName(p.getPartName())) return p;
    return null;
  }

  public boolean meets(BDependency dep) { return getPart(dep) != null; }

  /**
   * The version of a part installed through this platform, zero when not known.
   */
  public BVersion getPartVersion(String partName)
  {
    BVersion v = versions.get(partName);
    return v == null ? BVersion.ZERO : v;
  }

  /**
   * Records an installable's part as on the platform, replacing an older one of the same name; an
   * installable of files alone (a licence) adds no part.
   */
  public void install(BInstallable installable)
  {
    BPart part = installable.getPart();
    if (part == null) return;
    parts.removeIf(p -> p.getType() == part.getType() && p.getPartName().equals(part.getPartName()));
    parts.add(part);
    versions.put(part.getPartName(), installable.getVersion());
  }

  /**
   * Records a module as taken off the platform.
   */
  public void uninstall(String moduleName)
  {
    parts.removeIf(p -> p.getPartName().equals(moduleName));
    versions.remove(moduleName);
  }

  private final List<BPart> parts = new ArrayList<>();
  private final Map<String, BVersion> versions = new HashMap<>();
}
