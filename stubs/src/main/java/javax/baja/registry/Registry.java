// Stand-in for the host framework's type registry: indexes the built classes to answer agent, interface, file-extension and ord-scheme queries (the framework core is absent).
package javax.baja.registry;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Logger;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BIObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class Registry
{
  public static Registry getInstance()
  {
    Registry r = instance;
    if (r == null)
    {
      synchronized (Registry.class)
      {
        if (instance == null) instance = new Registry();
        r = instance;
      }
    }
    return r;
  }

  private Registry()
  {
    Set<String> roots = new LinkedHashSet<>();
    URL loc = Registry.class.getProtectionDomain().getCodeSource() == null ? null
      : Registry.class.getProtectionDomain().getCodeSource().getLocation();
    if (loc != null) roots.add(toPath(loc));
    String extra = System.getProperty("registry.path");
    if (extra != null) roots.addAll(Arrays.asList(extra.split(File.pathSeparator)));
    for (String root : roots)
    {
      File f = new File(root);
      try
      {
        if (f.isDirectory()) scanDir(f, "");
        else if (f.isFile()) scanJar(f);
      }
      catch (IOException e)
      {
        Logger.getLogger("sys.registry").warning("Cannot scan " + f + ": " + e);
      }
    }
  }

  private static String toPath(URL url)
  {
    try { return new File(url.toURI()).getPath(); }
    catch (URISyntaxException | IllegalArgumentException e) { return url.getPath(); }
  }

  private void scanDir(File dir, String pkg)
  {
    File[] kids = dir.listFiles();
    if (kids == null) return;
    for (File k : kids)
    {
      if (k.isDirectory()) scanDir(k, pkg + k.getName() + ".");
      else index(pkg + k.getName());
    }
  }

  private void scanJar(File jar) throws IOException
  {
    try (JarFile jf = new JarFile(jar))
    {
      for (Enumeration<JarEntry> e = jf.entries(); e.hasMoreElements(); )
        index(e.nextElement().getName().replace('/', '.'));
    }
  }

  private void index(String file)
  {
    if (!file.endsWith(".class") || file.indexOf('$') >= 0) return;
    String cn = file.substring(0, file.length() - 6);
    String simple = cn.substring(cn.lastIndexOf('.') + 1);
    if (simple.length() < 2 || simple.charAt(0) != 'B' || !Character.isUpperCase(simple.charAt(1))) return;
    byName.computeIfAbsent(simple.substring(1), k -> new ArrayList<>()).add(cn);
    classNames.add(cn);
  }

  private List<Class<?>> classes()
  {
    if (classes == null)
    {
      List<Class<?>> list = new ArrayList<>();
      for (String cn : classNames)
      {
        try
        {
          Class<?> c = Class.forName(cn, false, Registry.class.getClassLoader());
          if (BIObject.class.isAssignableFrom(c)) list.add(c);
        }
        catch (ClassNotFoundException | LinkageError e)
        {
          // a class that cannot be loaded is not a type
        }
      }
      classes = list;
    }
    return classes;
  }

////////////////////////////////////////////////////////////////
// Queries
////////////////////////////////////////////////////////////////

  /** A module's named definition, here a system property of that name; null when none is set. */
  public String getDef(String name) { return System.getProperty(name); }

  /** The type of "module:Name"; TypeNotFoundException when no installed module holds it. */
  public TypeInfo getType(String spec)
  {
    TypeInfo t = findType(spec);
    if (t == null) throw new javax.baja.sys.TypeNotFoundException(spec);
    return t;
  }

  /** The type of "module:Name", or null when none is installed. */
  TypeInfo findType(String spec)
  {
    int colon = spec.indexOf(':');
    return getType(colon < 0 ? null : spec.substring(0, colon), spec.substring(colon + 1));
  }

  /**
   * The type of the name in the module, or null. Where the module holds no type of the name,
   * another module's stands for it only when the module is installed (the stand-in's module
   * names are close to the host's, not the same); an unknown module's type is none of them.
   */
  public TypeInfo getType(String module, String name)
  {
    List<String> cands = byName.get(name);
    if (cands == null)
    {
      // a type loaded from a class outside the scanned code (a test's, say)
      Type loaded = Sys.findLoadedType(module, name);
      return loaded == null ? null : TypeInfo.of(loaded);
    }
    TypeInfo first = null;
    for (String cn : cands)
    {
      try
      {
        Class<?> c = Class.forName(cn, false, Registry.class.getClassLoader());
        if (!BIObject.class.isAssignableFrom(c)) continue;
        TypeInfo t = TypeInfo.of(c);
        if (module == null || module.equals(t.getModuleName())) return t;
        if (first == null) first = t;
      }
      catch (ClassNotFoundException | LinkageError e)
      {
        // skip
      }
    }
    if (first == null) return null;
    Type loaded = Sys.findLoadedType(module, name);
    if (loaded != null) return TypeInfo.of(loaded);
    return moduleNames().contains(module) ? first : null;
  }

  public TypeInfo getType(Type type) { return TypeInfo.of(type); }

  /** The types that are, or extend, or implement the given type. */
  public TypeInfo[] getTypes(TypeInfo base)
  {
    List<TypeInfo> list = new ArrayList<>();
    for (Class<?> c : classes())
      if (base.getTypeClass().isAssignableFrom(c)) list.add(TypeInfo.of(c));
    return list.toArray(new TypeInfo[0]);
  }

  public TypeInfo[] getConcreteTypes(TypeInfo base)
  {
    List<TypeInfo> list = new ArrayList<>();
    for (TypeInfo t : getTypes(base))
      if (!t.isAbstract() && !t.isInterface()) list.add(t);
    return list.toArray(new TypeInfo[0]);
  }

  public TypeInfo[] getConcreteTypes(Type base) { return getConcreteTypes(TypeInfo.of(base)); }

  /** The agents registered on the type or on any of its super types and interfaces, nearest first. */
  public AgentList getAgents(TypeInfo target)
  {
    List<Class<?>> lineage = new ArrayList<>();
    lineage(target.getTypeClass(), lineage);
    List<AgentInfo> found = new ArrayList<>();
    for (Class<?> on : lineage)
    {
      String name = TypeInfo.of(on).getTypeName();
      String module = TypeInfo.of(on).getModuleName();
      for (Class<?> c : classes())
      {
        NiagaraType nt = c.getAnnotation(NiagaraType.class);
        if (nt == null) continue;
        for (AgentOn a : nt.agent())
          for (String t : a.types())
          {
            int colon = t.indexOf(':');
            if (t.substring(colon + 1).equals(name) && (colon < 0 || t.substring(0, colon).equals(module) || findType(t) == TypeInfo.of(on)))
            {
              boolean dup = false;
              for (AgentInfo ai : found) if (ai.getAgentType().getTypeClass() == c) dup = true;
              if (!dup) found.add(new AgentInfo(TypeInfo.of(c), a, TypeInfo.of(on)));
            }
          }
      }
    }
    return new AgentList(found);
  }

  public AgentList getAgents(Type target) { return getAgents(TypeInfo.of(target)); }

  private static void lineage(Class<?> c, List<Class<?>> out)
  {
    for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
      if (!out.contains(k)) out.add(k);
    for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
      for (Class<?> i : k.getInterfaces()) interfaces(i, out);
  }

  private static void interfaces(Class<?> i, List<Class<?>> out)
  {
    if (!out.contains(i)) out.add(i);
    for (Class<?> s : i.getInterfaces()) interfaces(s, out);
  }

  /** The converter types that make values of the target type from values of the source type. */
  public TypeInfo[] getAdapters(TypeInfo from, TypeInfo to)
  {
    List<TypeInfo> list = new ArrayList<>();
    for (Class<?> c : classes())
      if (javax.baja.util.BConverter.class.isAssignableFrom(c) && !TypeInfo.of(c).isAbstract()
        && ((javax.baja.util.BConverter)TypeInfo.of(c).getInstance()).isAdapter(from, to)) list.add(TypeInfo.of(c));
    return list.toArray(new TypeInfo[0]);
  }

  public boolean isAgent(TypeInfo agent, TypeInfo target)
  {
    for (AgentInfo ai : getAgents(target).list())
      if (ai.getAgentType() == agent) return true;
    return false;
  }

  /** The file type registered for an extension, or null. */
  public TypeInfo getFileTypeForExtension(String ext)
  {
    if (ext == null) return null;
    for (Class<?> c : classes())
    {
      NiagaraType nt = c.getAnnotation(NiagaraType.class);
      if (nt == null) continue;
      for (FileExt fe : nt.ext())
        if (fe.name().equalsIgnoreCase(ext)) return TypeInfo.of(c);
    }
    return null;
  }

  /** The type registered as the ord scheme with this id, or null. */
  public TypeInfo getOrdSchemeType(String id)
  {
    if (ordSchemes == null)
    {
      Map<String, TypeInfo> m = new HashMap<>();
      for (Class<?> c : classes())
      {
        NiagaraType nt = c.getAnnotation(NiagaraType.class);
        if (nt != null && !nt.ordScheme().isEmpty()) m.put(nt.ordScheme(), TypeInfo.of(c));
      }
      ordSchemes = m;
    }
    return ordSchemes.get(id);
  }

  /** The installed modules: one runtime part of each module that a class of the parts names. */
  public ModuleInfo[] getModules()
  {
    List<ModuleInfo> list = new ArrayList<>();
    for (String m : moduleNames()) list.add(new com.tridium.sys.registry.NModuleInfo(m, javax.baja.nre.platform.RuntimeProfile.rt));
    return list.toArray(new com.tridium.sys.registry.NModuleInfo[0]);
  }

  /** The names of the modules of the installed types. */
  private Set<String> moduleNames()
  {
    if (moduleNames == null)
    {
      Set<String> mods = new LinkedHashSet<>();
      for (Class<?> c : classes()) mods.add(Sys.moduleOf(c));
      moduleNames = mods;
    }
    return moduleNames;
  }

  /** The installed parts of the module of that name. */
  public ModuleInfo[] getModules(String moduleName)
  {
    return Arrays.stream(getModules()).filter(m -> m.getModuleName().equals(moduleName)).toArray(ModuleInfo[]::new);
  }

  /** The types of the module of that name. */
  TypeInfo[] getTypes(String moduleName)
  {
    List<TypeInfo> list = new ArrayList<>();
    for (Class<?> c : classes()) if (Sys.moduleOf(c).equals(moduleName)) list.add(TypeInfo.of(c));
    return list.toArray(new TypeInfo[0]);
  }

  /** The module part a dependency names: "module" or "module-profile" (rt when no profile is given). */
  public ModuleInfo moduleForDependency(String dependency)
  {
    int dash = dependency.lastIndexOf('-');
    try
    {
      return getModule(dash < 0 ? dependency : dependency.substring(0, dash),
        dash < 0 ? javax.baja.nre.platform.RuntimeProfile.rt : javax.baja.nre.platform.RuntimeProfile.valueOf(dependency.substring(dash + 1)));
    }
    catch (IllegalArgumentException e)
    {
      throw new javax.baja.sys.ModuleNotFoundException(dependency);
    }
  }

  public ModuleInfo getModule(String name, javax.baja.nre.platform.RuntimeProfile profile)
  {
    if (!moduleNames().contains(name)) throw new javax.baja.sys.ModuleNotFoundException(name);
    return new ModuleInfo(name, profile);
  }

  private static volatile Registry instance;
  private final Map<String, List<String>> byName = new HashMap<>();
  private final List<String> classNames = new ArrayList<>();
  private volatile List<Class<?>> classes;
  private volatile Map<String, TypeInfo> ordSchemes;
  private volatile Set<String> moduleNames;

  /** When the registry scanned the installed classes. */
  public javax.baja.sys.BAbsTime getLastBuildTime() { return buildTime; }

  private final javax.baja.sys.BAbsTime buildTime = javax.baja.sys.BAbsTime.now();
}
