// Stand-in for the host framework's file space: finds stores by path and types them by extension through the registry (the framework core is absent).
package javax.baja.file;

import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.space.BSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BFileSpace
  extends BSpace
{
  protected BFileSpace(String name) { super(name); }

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

  public static final Type TYPE = Sys.loadType(BFileSpace.class);
}
