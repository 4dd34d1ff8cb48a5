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
  public String getVendor() { return Sys.getBajaVendor(); }
  public String getVendorVersion() { return Sys.getBajaVersion(); }
  /** The version of the module's part for a runtime profile; one version for all of them. */
  public javax.baja.util.Version getVendorVersion(javax.baja.nre.platform.RuntimeProfile profile) { return new javax.baja.util.Version(getVendorVersion()); }
  public String getBajaVersion() { return Sys.getBajaVersion(); }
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

  public boolean equals(Object o) { return o instanceof BModule && ((BModule)o).name.equals(name); }
  public int hashCode() { return name.hashCode(); }
  public String toString() { return name; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModule.class);

  private final String name;
}
