// Stand-in for the host framework's "module:" ord scheme (the framework core is absent): "module://m/a/b.x" (or "module://m/a/b.x#part") is the file m/a/b.x, else a/b.x, that module m ships on the class path (the js module's rc/lib/ files: those of the org.webjars:lib jar); and whether modules run in development mode.
package javax.baja.naming;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.baja.file.BAbstractFile;
import javax.baja.file.BAbstractFileStore;
import javax.baja.file.BDataFile;
import javax.baja.file.FilePath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(ordScheme = "module")
public final class BModuleScheme
  extends BOrdScheme
{
  public static final BModuleScheme INSTANCE = new BModuleScheme();

  private BModuleScheme() { super("module"); }

  /** True when the niagara.moduleDev system property is set. */
  public static boolean isModuleDevEnabled() { return Boolean.getBoolean("niagara.moduleDev"); }

  public OrdQuery parse(String body) { return new FilePath("module", body); }

  /** The shipped file, typed by its extension. */
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    String body = query.getBody().startsWith("//") ? query.getBody().substring(2) : query.getBody();
    if (body.indexOf('#') >= 0) body = body.substring(0, body.indexOf('#'));
    // the module's own folder first (as BModule reads "m/module.palette"), then the bare path
    URL url = BModuleScheme.class.getClassLoader().getResource(body);
    if (url == null) url = BModuleScheme.class.getClassLoader().getResource(body.substring(body.indexOf('/') + 1));
    if (url == null && body.startsWith("js/rc/")) url = webjar(body.substring("js/rc/".length()));
    if (url == null) throw new UnresolvedException(query.toString());
    ResourceStore store = new ResourceStore((FilePath)query, url);
    TypeInfo t = Registry.getInstance().getFileTypeForExtension(store.getExtension());
    BAbstractFile file = t == null ? new BDataFile() : (BAbstractFile)t.getInstance();
    file.setStore(store);
    return new OrdTarget(base, file);
  }

  /** The js module's rc/lib/file: that file of the library's webjar (org.webjars:lib) on the class path, or null. */
  private static URL webjar(String path)
  {
    int slash = path.indexOf('/');
    ClassLoader cl = BModuleScheme.class.getClassLoader();
    try (InputStream in = slash < 0 ? null : cl.getResourceAsStream("META-INF/maven/org.webjars/" + path.substring(0, slash) + "/pom.properties"))
    {
      if (in == null) return null;
      java.util.Properties pom = new java.util.Properties();
      pom.load(in);
      return cl.getResource("META-INF/resources/webjars/" + path.substring(0, slash) + "/" + pom.getProperty("version") + path.substring(slash));
    }
    catch (IOException e)
    {
      return null;
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModuleScheme.class);

  /** A read-only file store over a class path resource. */
  static final class ResourceStore
    extends BAbstractFileStore
  {
    ResourceStore(FilePath path, URL url)
    {
      super(null, path);
      this.url = url;
    }

    public boolean isReadonly() { return true; }
    public BAbsTime getLastModified() { return BAbsTime.NULL; }
    public InputStream getInputStream() throws IOException { return url.openStream(); }

    public Type getType() { return BAbstractFileStore.TYPE; }

    private final URL url;
  }
}
