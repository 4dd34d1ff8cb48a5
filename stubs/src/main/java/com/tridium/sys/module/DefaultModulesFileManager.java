// Stand-in for the runtime's manager of the installed module files (module manager absent): the jars "module-profile.jar" of the modules directory, whose META-INF/module.xml permission groups it grants to the policy.
package com.tridium.sys.module;

import java.io.File;
import java.io.InputStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.util.Version;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

import com.tridium.nre.security.policy.NiagaraPermissionGroup;
import com.tridium.nre.security.policy.NiagaraPolicyUtil;

public final class DefaultModulesFileManager
{
  private DefaultModulesFileManager() {}

  /** The runtime's manager of the modules directory ("nre.modules.dir", as the boot environment finds module files). */
  public static Optional<DefaultModulesFileManager> get() { return Optional.of(INSTANCE); }

  /** The module files in the modules directory, read afresh; the permission groups each asks for are granted to its code source. */
  public ModuleFileSet init(boolean reload)
  {
    ModuleFileSet set = new ModuleFileSet();
    File[] jars = new File(System.getProperty("nre.modules.dir", "modules")).listFiles((d, n) -> n.endsWith(".jar") && n.indexOf('-') > 0);
    if (jars != null)
    {
      java.util.Arrays.sort(jars);
      for (File jar : jars)
      {
        JarModuleFile m = new JarModuleFile(jar);
        set.files.add(m);
        try
        {
          String codeSource = NiagaraPolicyUtil.canonicalizeCodeSource(jar.getPath());
          for (NiagaraPermissionGroup g : m.getPermissionGroups()) NiagaraPolicyUtil.grantPermissionGroup(codeSource, g);
        }
        catch (Exception e)
        {
          // a module whose manifest cannot be read is granted nothing
        }
      }
    }
    return set;
  }

  /** A set of module files. */
  public static final class ModuleFileSet
    implements Iterable<ManagedModuleFile>
  {
    public Iterator<ManagedModuleFile> iterator() { return files.iterator(); }

    private final List<ManagedModuleFile> files = new ArrayList<>();
  }

  /** A module jar named "module-profile.jar"; its manifest is META-INF/module.xml. */
  private static final class JarModuleFile
    implements ManagedModuleFile
  {
    JarModuleFile(File file) { this.file = file; }

    public boolean describesFile(File aFile) { return file.equals(aFile); }
    public RuntimeProfile getRuntimeProfile() { return RuntimeProfile.valueOf(getModulePartName().substring(getModuleName().length() + 1)); }
    public String getModulePartName() { return file.getName().substring(0, file.getName().length() - 4); }
    public String getModuleName() { return getModulePartName().substring(0, getModulePartName().lastIndexOf('-')); }
    public Version getBajaVersion() { return new Version(getManifest().get("bajaVersion", "0")); }
    public String getVendor() { return getManifest().get("vendor", ""); }
    public Version getVendorVersion() { return new Version(getManifest().get("vendorVersion", "0")); }
    public String getDescription() { return getManifest().get("description", ""); }
    public long getBuildTime() { return file.lastModified(); }
    public boolean isAutoloadModule() { return false; }
    public boolean isReloadableModule() { return false; }
    public boolean hasJavaPermissions() { return false; }
    public boolean hasNiagaraPermissions() { return !getPermissionGroups().isEmpty(); }
    public String getFileName() { return file.getName(); }
    public long getFileLength() { return file.length(); }
    public long getFileLastModified() { return file.lastModified(); }
    public File getFile() { return file; }
    public String getParentPath() { return file.getParent(); }

    /** The module.xml of the jar; an empty module element when it has none. */
    public XElem getManifest()
    {
      try (JarFile jar = new JarFile(file, false))
      {
        ZipEntry entry = jar.getEntry("META-INF/module.xml");
        if (entry == null) return new XElem("module");
        try (InputStream in = jar.getInputStream(entry)) { return XParser.make(in).parse(); }
      }
      catch (Exception e)
      {
        throw new SecurityException("Cannot read the manifest of " + file, e);
      }
    }

    /**
     * The groups of {@code <permissions><group type="T" risk="mild|moderate|severe"/></permissions>}:
     * a group names its risk, mild when it does not.
     */
    Set<NiagaraPermissionGroup> getPermissionGroups()
    {
      Set<NiagaraPermissionGroup> groups = new HashSet<>();
      XElem permissions = getManifest().elem("permissions");
      if (permissions == null) return groups;
      for (XElem g : permissions.elems("group"))
        groups.add(new Group(g.get("type"), NiagaraPermissionGroup.RiskLevel.valueOf(g.get("risk", "mild").toUpperCase(Locale.ENGLISH))));
      return groups;
    }

    private final File file;
  }

  /** A permission group of a module's manifest, by type and risk; equal groups are granted once. */
  private static final class Group
    extends NiagaraPermissionGroup
  {
    Group(String type, RiskLevel risk)
    {
      super(risk);
      this.type = type;
    }

    public String getType() { return type; }
    public List<ParameterInfo> getParameterInfo() { return new ArrayList<>(); }
    protected NiagaraPermissionGroup copy() { return new Group(type, getRiskLevel()); }
    public Set<Permission> getImpliedPermissions() { return Collections.emptySet(); }

    public boolean equals(Object o) { return o instanceof Group && ((Group)o).type.equals(type) && ((Group)o).getRiskLevel() == getRiskLevel(); }
    public int hashCode() { return type.hashCode(); }

    private final String type;
  }

  private static final DefaultModulesFileManager INSTANCE = new DefaultModulesFileManager();
}
