// Stand-in for the host framework's file name helpers (the framework core is absent).
package javax.baja.file;

public final class BajaFileUtil
{
  private BajaFileUtil() {}

  /** The text after the last dot of a file name, or null when there is none. */
  /** The name without its extension. */
  public static String getBase(String name)
  {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  public static String getExtension(String name)
  {
    int dot = name == null ? -1 : name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  /** The whole content of the store. */
  public static byte[] read(BIFileStore store) throws java.io.IOException { return store.read(); }

  /**
   * The file at the ord's file path, made empty when missing and typed by its extension; an existing
   * file is returned to be overwritten. The space is the local file system unless one is given.
   */
  public static BIFile createFileToOverwrite(javax.baja.naming.BOrd ord, BFileSpace space, javax.baja.sys.BObject base, javax.baja.sys.Context cx)
    throws java.io.IOException
  {
    javax.baja.naming.OrdQuery[] q = ord.parse();
    FilePath path = (FilePath)q[q.length - 1];
    BFileSpace s = space != null ? space : BFileSystem.INSTANCE;
    BIFile file = s.findFile(path);
    return file != null ? file : s.makeFile(path, cx);
  }

  /** Copies the content of one file into another. */
  public static void pipe(BIFile from, BIFile to)
    throws java.io.IOException
  {
    try (java.io.OutputStream out = to.getOutputStream())
    {
      out.write(from.read());
    }
  }

  /** Deletes the file, or the directory with all it holds; a missing file is no error. */
  public static void delete(java.io.File file)
    throws java.io.IOException
  {
    java.io.File[] kids = file.listFiles();
    if (kids != null) for (java.io.File k : kids) delete(k);
    if (file.exists() && !file.delete()) throw new java.io.IOException("Cannot delete " + file);
  }

  /** True for the core module, which every runtime holds and which is versioned with it. */
  public static boolean isSpecialModule(String name)
  {
    return "baja".equals(name);
  }
}
