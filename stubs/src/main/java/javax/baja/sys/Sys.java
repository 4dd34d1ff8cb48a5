// Stand-in for the host framework's system entry point: types, services, station (the framework core is absent).
package javax.baja.sys;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.license.LicenseManager;
import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;

public final class Sys
{
  private Sys() {}

////////////////////////////////////////////////////////////////
// Types
////////////////////////////////////////////////////////////////

  /** Makes and registers the type of a class; called from each class's static TYPE field. */
  public static Type loadType(Class<?> cls)
  {
    Type t = types.get(cls);
    if (t != null) return t;
    synchronized (types)
    {
      t = types.get(cls);
      if (t == null)
      {
        for (Map.Entry<Class<?>, TypeFactory> e : typeFactories.entrySet())
          if (t == null && e.getKey().isAssignableFrom(cls)) t = e.getValue().make(cls, moduleOf(cls), typeNameOf(cls));
        if (t == null) t = new Type(cls, moduleOf(cls), typeNameOf(cls));
        types.put(cls, t);
        if (BComplex.class.isAssignableFrom(cls)) BComplex.nameSlots(cls, t);
      }
      return t;
    }
  }

  /** The registered type of a class, initializing the class so that its TYPE is loaded. */
  public static Type loadTypeOf(Class<?> cls)
  {
    Type t = types.get(cls);
    if (t != null) return t;
    try
    {
      Class.forName(cls.getName(), true, cls.getClassLoader());
    }
    catch (ClassNotFoundException | LinkageError e)
    {
      // fall through to a plain type
    }
    return loadType(cls);
  }

  public static Type getType(String spec)
  {
    int colon = spec.indexOf(':');
    String module = colon < 0 ? null : spec.substring(0, colon);
    String name = spec.substring(colon + 1);
    TypeInfo info = getRegistry().getType(module, name);
    if (info == null) throw new TypeNotFoundException(spec);
    return info.getType();
  }

  public static Type getType(Class<?> cls) { return loadTypeOf(cls); }

  /** The type already loaded with the name, of the module unless it is null; null when none is. */
  public static Type findLoadedType(String module, String name)
  {
    synchronized (types)
    {
      for (Type t : types.values())
        if (t.getTypeName().equals(name) && (module == null || module.equals(t.getModuleName()))) return t;
    }
    return null;
  }

  /**
   * The module is ignored here and the class is found by name alone; the framework loads it
   * through that module's class loader.
   */
  public static Class<?> loadClass(String module, String className) throws ClassNotFoundException
  {
    return Class.forName(className);
  }

  public static BObject newInstance(String spec) { return getType(spec).getInstance(); }

  /** A new instance of the class of the module, made by its public no-argument constructor. */
  public static Object newInstance(String module, String className) throws Exception
  {
    return loadClass(module, className).getConstructor().newInstance();
  }

  static String typeNameOf(Class<?> cls)
  {
    String n = cls.getSimpleName();
    if (n.isEmpty()) n = cls.getName().substring(cls.getName().lastIndexOf('.') + 1);
    return n.length() > 1 && n.charAt(0) == 'B' && Character.isUpperCase(n.charAt(1)) ? n.substring(1) : n;
  }

  /** The module name of a class's package: the listed name, else the package's module segment. */
  public static String moduleOf(Class<?> cls)
  {
    String pkg = cls.getPackage() == null ? "" : cls.getPackage().getName();
    String m = moduleNames().getProperty(pkg);
    for (String p = pkg; m == null && p.indexOf('.') > 0; )
    {
      p = p.substring(0, p.lastIndexOf('.'));
      m = moduleNames().getProperty(p + ".*");
    }
    if (m != null) return m;
    String[] s = pkg.split("\\.");
    if (s.length > 2 && (s[0].equals("javax") || s[0].equals("com"))) return s[2];
    return s[s.length - 1];
  }

  private static Properties moduleNames()
  {
    if (modules == null)
    {
      Properties p = new Properties();
      try (InputStream in = Sys.class.getResourceAsStream("modules.properties"))
      {
        if (in != null) p.load(in);
      }
      catch (IOException e)
      {
        throw new BajaRuntimeException(e);
      }
      modules = p;
    }
    return modules;
  }

  public static BModule getModuleForClass(Class<?> cls) { return BModule.make(moduleOf(cls)); }
  public static BModule loadModule(String name) { return BModule.make(name); }
  public static BModule getBajaModule() { return BModule.make("baja"); }

  public static Registry getRegistry() { return Registry.getInstance(); }

////////////////////////////////////////////////////////////////
// Station and services
////////////////////////////////////////////////////////////////

  /** The running station: the one this thread works for, else the one the station stand-in mounted. */
  public static BStation getStation() { BStation s = threadStation.get(); return s != null ? s : station; }

  /** Called by the station stand-in when it mounts its root. */
  public static void setStation(BStation s) { station = s; }

  /**
   * Has this thread work for the station (null: for the mounted one) and gives the one it worked for:
   * stations of one process each serve their fox ends and run their workers as the station they are.
   */
  public static BStation setThreadStation(BStation s) { BStation was = threadStation.get(); threadStation.set(s); return was; }
  private static final ThreadLocal<BStation> threadStation = new ThreadLocal<>();

  public static boolean isStation() { return getStation() != null; }
  public static boolean isStationStarted() { return getStation() != null && getStation().isRunning(); }
  public static boolean atSteadyState() { return isStationStarted(); }

  @SuppressWarnings("unchecked")
  public static <T extends BComponent & BIService> T getService(Type type)
  {
    return (T)findService(type).orElseThrow(() -> new ServiceNotFoundException(type));
  }

  public static java.util.Optional<BIService> findService(Type type)
  {
    BComponent[] all = getServices(type);
    return all.length == 0 ? java.util.Optional.empty() : java.util.Optional.of((BIService)all[0]);
  }

  public static BComponent[] getServices(Type type)
  {
    List<BIService> list = new ArrayList<>();
    BStation station = getStation();
    if (station != null) collect(station, type, list);
    return list.toArray(new BComponent[0]);
  }

  private static void collect(BComponent c, Type type, List<BIService> list)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (k instanceof BIService && k.getType().is(type)) list.add((BIService)k);
      if (k instanceof BServiceContainer || k instanceof BIService || k instanceof javax.baja.driver.BDriverContainer) collect(k, type, list);
    }
  }

  public static LicenseManager getLicenseManager() { return LicenseManager.INSTANCE; }

  /** The station's audit trail; the stand-in keeps none. */
  public static javax.baja.security.Auditor getAuditor() { return null; }

////////////////////////////////////////////////////////////////
// Environment
////////////////////////////////////////////////////////////////

  public static File getBajaHome() { return new File(System.getProperty("baja.home", System.getProperty("user.dir"))); }

  public static File getStationHome()
  {
    return new File(System.getProperty("station.home", new File(getBajaHome(), "station").getPath()));
  }

  /**
   * This stub gives the station home itself; the framework gives a separate protected directory.
   */
  public static File getProtectedStationHome() { return getStationHome(); }

  public static File getNiagaraUserHome()
  {
    return new File(System.getProperty("baja.userHome", new File(getBajaHome(), "target/userHome").getPath()));
  }

  public static String getHostName()
  {
    try { return InetAddress.getLocalHost().getHostName(); }
    catch (IOException e) { return "localhost"; }
  }

  /** The framework version: the latest that the parts' own version checks name. */
  public static javax.baja.util.Version getBajaVersion() { return new javax.baja.util.Version("4.14"); }
  public static String getBajaVendor() { return "local"; }
  public static String getLanguage() { return java.util.Locale.getDefault().getLanguage(); }

  private static final Map<Class<?>, Type> types = new ConcurrentHashMap<>();

  /** Makes the type of the classes under a base class, for a module that keeps its own type class. */
  public interface TypeFactory
  {
    Type make(Class<?> cls, String moduleName, String typeName);
  }

  /** Registers the factory of the types of the classes under a base class; the base registers it before its own TYPE. */
  public static void addTypeFactory(Class<?> base, TypeFactory factory) { typeFactories.put(base, factory); }

  private static final Map<Class<?>, TypeFactory> typeFactories = new ConcurrentHashMap<>();
  private static volatile Properties modules;
  private static volatile BStation station;
}
