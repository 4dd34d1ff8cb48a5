// Stand-in for the host framework's file interface: a typed object over a file store (the framework core is absent).
package javax.baja.file;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIFile
  extends BInterface, javax.baja.security.BIProtected, javax.baja.nav.BINavNode
{
  Type TYPE = Sys.loadType(BIFile.class);

  BIFileStore getStore();
  BFileSpace getFileSpace();
  FilePath getFilePath();
  String getFileName();
  String getExtension();
  boolean isDirectory();
  BAbsTime getLastModified();
  String getMimeType();
  BOrd getNavOrd();

  default BFileSpace getSpace() { return getFileSpace(); }

  // A file is a nav node of its space: named by its file name, its parent the directory it is in (the space for a
  // path without names), its children the directory's files.
  default String getNavName() { return getFileName(); }
  default String getNavDisplayName(javax.baja.sys.Context cx) { return getFileName(); }
  default javax.baja.nav.BINavNode getNavParent()
  {
    FilePath parent = getFilePath().getParent();
    return parent == null || getFileSpace() == null ? getFileSpace() : getFileSpace().findFile(parent);
  }
  default boolean hasNavChildren() { return isDirectory(); }
  default javax.baja.nav.BINavNode getNavChild(String navName)
  {
    for (javax.baja.nav.BINavNode n : getNavChildren()) if (n != null && n.getNavName().equals(navName)) return n;
    return null;
  }
  default javax.baja.nav.BINavNode[] getNavChildren() { return isDirectory() && getFileSpace() != null ? getFileSpace().getChildren(this) : new javax.baja.nav.BINavNode[0]; }
  default javax.baja.sys.BIcon getNavIcon() { return javax.baja.sys.BIcon.std(isDirectory() ? "folder.png" : "file.png"); }
  default long getSize() { return getStore().getSize(); }
  default BOrd getOrdInSession() { return BOrd.make(getFilePath()); }
  /** The ord that finds the file from anywhere: its nav ord, else its file path ord. */
  default BOrd getAbsoluteOrd() { BOrd nav = getNavOrd(); return nav != null ? nav : BOrd.make(getFilePath()); }
  default BOrd getOrdInSpace() { return getOrdInSession(); }
  default java.io.InputStream getInputStream() throws java.io.IOException { return getStore().getInputStream(); }
  default java.io.OutputStream getOutputStream() throws java.io.IOException { return getStore().getOutputStream(); }
  default void delete() throws java.io.IOException { getFileSpace().delete(getFilePath(), null); }

  /** The whole content of the file. */
  default byte[] read() throws java.io.IOException
  {
    try (java.io.InputStream in = getInputStream())
    {
      java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
      byte[] b = new byte[4096];
      for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
      return buf.toByteArray();
    }
  }
}
