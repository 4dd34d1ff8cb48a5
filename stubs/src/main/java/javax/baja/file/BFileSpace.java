// Stand-in for the host framework's file space: finds stores by path and types them by extension through the registry (the framework core is absent).
package javax.baja.file;

import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.space.BSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BFileSpace
  extends BSpace
  implements BIFileSpace
{
  protected BFileSpace(String name) { super(name); }

  /** The session the space is reached through; null for a local space. */
  public javax.baja.naming.BISession getSession() { return null; }

  /** The store at a path, or null when nothing is there. */
  public abstract BIFileStore findStore(FilePath path);

  /** The file object at a path, or null when nothing is there. */
  public BIFile findFile(FilePath path)
  {
    BIFileStore store = findStore(path);
    return store == null ? null : makeFile(store);
  }

  /** A file object over a store: a directory, else the file type registered for its extension, else a plain data file. */
  public BIFile makeFile(BIFileStore store)
  {
    if (store.isDirectory()) return new BDirectory(store);
    TypeInfo t = Registry.getInstance().getFileTypeForExtension(store.getExtension());
    BAbstractFile file = t == null ? new BDataFile() : (BAbstractFile)t.getInstance();
    file.setStore(store);
    return file;
  }

  /** The files in a directory of this space; none unless the space lists them. */
  public BIFile[] getChildren(BIFile dir) { return new BIFile[0]; }

  /** Throws when the user of the context may not write the file at the path; a context without a user may. */
  public void checkWritePermission(FilePath path, javax.baja.sys.Context cx)
  {
    BIFile f = findFile(path);
    if (cx != null && cx.getUser() != null && f instanceof javax.baja.security.BIProtected && !cx.getUser().getPermissionsFor(f).hasAdminWrite())
      throw new javax.baja.security.PermissionException("Cannot write " + path);
  }

  public BDirectory makeDir(FilePath path) throws java.io.IOException { return makeDir(path, null); }
  public BIFile makeFile(FilePath path) throws java.io.IOException { return makeFile(path, null); }

  /** Makes a directory; a space that cannot be written refuses. */
  public BDirectory makeDir(FilePath path, javax.baja.sys.Context cx) throws java.io.IOException { throw new java.io.IOException("Cannot make " + path); }
  /** Makes an empty file; a space that cannot be written refuses. */
  public BIFile makeFile(FilePath path, javax.baja.sys.Context cx) throws java.io.IOException { throw new java.io.IOException("Cannot make " + path); }
  /** Deletes a file or directory; a space that cannot be written refuses. */
  public void delete(FilePath path, javax.baja.sys.Context cx) throws java.io.IOException { throw new java.io.IOException("Cannot delete " + path); }

  public static final Type TYPE = Sys.loadType(BFileSpace.class);
}
