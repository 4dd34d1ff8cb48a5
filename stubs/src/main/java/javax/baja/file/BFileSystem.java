// Stand-in for the host framework's file space over the local file system: "/" paths are absolute, "^" the station home, "^^" the protected station home, "~" the user home (the framework core is absent).
package javax.baja.file;

import java.io.File;

import javax.baja.naming.BOrd;
import javax.baja.nav.BNavRoot;
import javax.baja.nav.NavEvent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFileSystem
  extends BFileSpace
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileSystem.class);

  public static final BFileSystem INSTANCE = new BFileSystem();

  private BFileSystem()
  {
    super("file");
    setAbsoluteOrd(BOrd.make("local:|file:"));
  }

  public File pathToLocalFile(FilePath path)
  {
    String body = path.getBody();
    if (body.startsWith("/")) return new File(body);
    if (body.startsWith("!")) return new File(Sys.getBajaHome(), body.substring(1));
    if (body.startsWith("~")) return new File(Sys.getNiagaraUserHome(), body.substring(1));
    if (path.isProtectedStationHomeAbsolute()) return new File(Sys.getProtectedStationHome(), body.substring(2));
    return new File(Sys.getStationHome(), body.startsWith("^") ? body.substring(1) : body);
  }

  /** The absolute path of a local file. */
  public FilePath localFileToPath(File file) { return new FilePath(file.getAbsolutePath().replace(File.separatorChar, '/')); }

  /** The system home directory ("!"), made when absent. */
  public BDirectory getSysHome()
  {
    try { return makeDir(new FilePath("!")); }
    catch (java.io.IOException e) { throw new javax.baja.sys.BajaRuntimeException(e); }
  }

  /** The station's home directory ("^"), made when absent. */
  public BDirectory getStationHome()
  {
    try { return makeDir(new FilePath("^")); }
    catch (java.io.IOException e) { throw new javax.baja.sys.BajaRuntimeException(e); }
  }

  /** The user home directory ("~"), made when absent. */
  public BDirectory getUserHome()
  {
    try { return makeDir(new FilePath("~")); }
    catch (java.io.IOException e) { throw new javax.baja.sys.BajaRuntimeException(e); }
  }

  /** The files of a local directory, by name. */
  public BIFile[] getChildren(BIFile dir)
  {
    String[] names = pathToLocalFile(dir.getFilePath()).list();
    if (names == null) return new BIFile[0];
    java.util.Arrays.sort(names);
    BIFile[] kids = new BIFile[names.length];
    for (int i = 0; i < names.length; ++i) kids[i] = findFile(dir.getFilePath().merge(names[i]));
    return kids;
  }

  public BDirectory makeDir(FilePath path, javax.baja.sys.Context cx) throws java.io.IOException
  {
    File f = pathToLocalFile(path);
    boolean made = !f.isDirectory();
    if (made && !f.mkdirs()) throw new java.io.IOException("Cannot make " + path);
    if (made) fireNavEvent(NavEvent.ADDED, path);
    return (BDirectory)findFile(path);
  }

  /** One directory object a path and local directory while it is held, so the nav parents of files are the nodes resolved before. */
  public BIFile makeFile(BIFileStore store)
  {
    if (!store.isDirectory()) return super.makeFile(store);
    String key = store.getFilePath() + "=" + ((BLocalFileStore)store).getLocalFile();
    synchronized (dirs)
    {
      java.lang.ref.WeakReference<BIFile> ref = dirs.get(key);
      BIFile dir = ref == null ? null : ref.get();
      if (dir == null) dirs.put(key, new java.lang.ref.WeakReference<>(dir = super.makeFile(store)));
      return dir;
    }
  }

  /** Tells the nav listeners that the file at the path came (ADDED) or went (REMOVED) in its directory. */
  private void fireNavEvent(int id, FilePath path)
  {
    BIFile dir = path.getParent() == null ? null : findFile(path.getParent());
    if (dir != null) BNavRoot.INSTANCE.fireNavEvent(new NavEvent(id, dir, id == NavEvent.ADDED ? path.getName() : null, id == NavEvent.REMOVED ? path.getName() : null));
  }

  /** Refuse when the file at the path exists and cannot be read. */
  public void checkReadPermission(FilePath path, javax.baja.sys.Context cx)
  {
    File f = pathToLocalFile(path);
    if (f != null && f.exists() && !f.canRead()) throw new javax.baja.security.PermissionException("Cannot read " + path);
  }

  /** Refuse when the file at the path exists and cannot be written, or the context's user may not write it. */
  public void checkWritePermission(FilePath path, javax.baja.sys.Context cx)
  {
    File f = pathToLocalFile(path);
    if (f != null && f.exists() && !f.canWrite()) throw new javax.baja.security.PermissionException("Cannot write " + path);
    super.checkWritePermission(path, cx);
  }

  public BIFile makeFile(FilePath path, javax.baja.sys.Context cx) throws java.io.IOException
  {
    File f = pathToLocalFile(path);
    if (f.getParentFile() != null) f.getParentFile().mkdirs();
    boolean made = !f.isFile();
    if (made && !f.createNewFile()) throw new java.io.IOException("Cannot make " + path);
    if (made) fireNavEvent(NavEvent.ADDED, path);
    return findFile(path);
  }

  public void delete(FilePath path) throws java.io.IOException { delete(path, null); }

  public void delete(FilePath path, javax.baja.sys.Context cx) throws java.io.IOException
  {
    File f = pathToLocalFile(path);
    if (!f.exists()) return;
    if (!java.nio.file.Files.walk(f.toPath()).sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).allMatch(File::delete))
      throw new java.io.IOException("Cannot delete " + path);
    fireNavEvent(NavEvent.REMOVED, path);
  }

  public BIFileStore findStore(FilePath path)
  {
    File f = pathToLocalFile(path);
    return f.exists() ? new BLocalFileStore(this, path, f) : null;
  }

  private final java.util.Map<String, java.lang.ref.WeakReference<BIFile>> dirs = new java.util.HashMap<>();
}
