// Stand-in for the host framework's module descriptor (the framework core is absent).
package javax.baja.sys;

import java.io.InputStream;

import javax.baja.util.Lexicon;

public final class BModule
  extends BObject
{
  public static BModule make(String name) { return new BModule(name); }

  private BModule(String name) { this.name = name; }

  public String getModuleName() { return name; }

  /** The registry entries of the module's installed parts. */
  public javax.baja.registry.ModuleInfo[] getAllModuleInfo() { return javax.baja.registry.Registry.getInstance().getModules(name); }

  /** A class of the module by its name (all modules share the one class path here). */
  public Class<?> loadClass(String className) throws ClassNotFoundException { return Class.forName(className); }

  /** A file the module ships, kept under baja.home/modules/<module>/ (reading it fails when it is not there). */
  public javax.baja.file.BIFile resolveFile(javax.baja.file.FilePath path)
  {
    java.io.File f = new java.io.File(Sys.getBajaHome(), "modules/" + name + "/" + path.getBody());
    return new javax.baja.file.BDataFile(new javax.baja.file.BLocalFileStore(null, path, f));
  }
  public String getVendor() { return Sys.getBajaVendor(); }
  public String getVendorVersion() { return Sys.getBajaVersion().toString(); }
  /** The version of the module's part for a runtime profile; one version for all of them. */
  public javax.baja.util.Version getVendorVersion(javax.baja.nre.platform.RuntimeProfile profile) { return new javax.baja.util.Version(getVendorVersion()); }
  public String getBajaVersion() { return Sys.getBajaVersion().toString(); }
  public Lexicon getLexicon() { return Lexicon.make(name); }

  /** A resource that the module ships, read from the class path. */
  public InputStream getResourceAsStream(String path)
  {
    return BModule.class.getClassLoader().getResourceAsStream(path.startsWith("/") ? path.substring(1) : path);
  }

  /**
   * A value document that the module ships, such as "module.palette", read from the class path
   * resource "module/name" into a component space; null when the module ships none.
   */
  public javax.baja.nav.BINavNode getNavChild(String navName)
  {
    try (InputStream in = getResourceAsStream(name + "/" + navName))
    {
      if (in == null) return null;
      return new javax.baja.space.BComponentSpace(navName, (BComponent)new javax.baja.io.ValueDocDecoder(in).decodeDocument());
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("Cannot read " + name + "/" + navName, e);
    }
  }

  /** A text describing the module; here its name. */
  public String getDescription() { return name; }

  /**
   * The file the module ships at the path: the class path resource of that path, as "module:" ords
   * read it; null when there is none.
   */
  public javax.baja.file.BIFileStore findStore(javax.baja.file.FilePath path)
  {
    String body = path.getBody().startsWith("/") ? path.getBody().substring(1) : path.getBody();
    java.net.URL url = BModule.class.getClassLoader().getResource(body);
    return url == null ? null : new ModuleStore(new javax.baja.file.FilePath("module", "//" + name + "/" + body), url);
  }

  /**
   * The files the module ships under its "doc" folder, typed by extension. The parts share one class
   * path, so every module ships the doc folders of all its roots (folders and jars).
   */
  public java.util.Iterator<javax.baja.nav.BINavNode> iterateNavDescendants()
  {
    java.util.List<javax.baja.nav.BINavNode> files = new java.util.ArrayList<>();
    try
    {
      java.util.Set<String> paths = new java.util.TreeSet<>();
      for (java.util.Enumeration<java.net.URL> e = BModule.class.getClassLoader().getResources("doc"); e.hasMoreElements(); )
      {
        java.net.URL u = e.nextElement();
        if ("file".equals(u.getProtocol()))
        {
          java.nio.file.Path root = java.nio.file.Paths.get(u.toURI()).getParent();
          try (java.util.stream.Stream<java.nio.file.Path> s = java.nio.file.Files.walk(root.resolve("doc")))
          {
            s.filter(java.nio.file.Files::isRegularFile).forEach(p -> paths.add(root.relativize(p).toString().replace('\\', '/')));
          }
        }
        else if ("jar".equals(u.getProtocol()))
        {
          String jar = u.getPath().substring(0, u.getPath().indexOf("!/"));
          try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(new java.io.File(new java.net.URI(jar))))
          {
            z.stream().filter(x -> !x.isDirectory() && x.getName().startsWith("doc/")).forEach(x -> paths.add(x.getName()));
          }
        }
      }
      for (String p : paths)
      {
        javax.baja.file.BIFileStore store = findStore(new javax.baja.file.FilePath(p));
        javax.baja.registry.TypeInfo t = Sys.getRegistry().getFileTypeForExtension(store.getExtension());
        javax.baja.file.BAbstractFile file = t == null ? new javax.baja.file.BDataFile() : (javax.baja.file.BAbstractFile)t.getInstance();
        file.setStore(store);
        files.add(file);
      }
    }
    catch (java.io.IOException | java.net.URISyntaxException e)
    {
      throw new BajaRuntimeException("Cannot list the files of " + name, e);
    }
    return files.iterator();
  }

  /** A read-only store over a class path resource. */
  static final class ModuleStore
    extends javax.baja.file.BAbstractFileStore
  {
    ModuleStore(javax.baja.file.FilePath path, java.net.URL url)
    {
      super(null, path);
      this.url = url;
    }

    public boolean isReadonly() { return true; }
    public BAbsTime getLastModified() { return BAbsTime.NULL; }
    public InputStream getInputStream() throws java.io.IOException { return url.openStream(); }
    public Type getType() { return javax.baja.file.BAbstractFileStore.TYPE; }

    private final java.net.URL url;
  }

  public boolean equals(Object o) { return o instanceof BModule && ((BModule)o).name.equals(name); }
  public int hashCode() { return name.hashCode(); }
  public String toString() { return name; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModule.class);

  private final String name;
}
