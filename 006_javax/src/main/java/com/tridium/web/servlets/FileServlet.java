package com.tridium.web.servlets;

import javax.baja.file.BIFile;
import javax.baja.naming.OrdTarget;

/**
 * FileServlet checks what a user may do with a file through the web: read it when the target
 * may be read, write it when the target may be written and the file is not read-only.
 */
public final class FileServlet
{
  private FileServlet() {}

  public static boolean canRead(OrdTarget target)
  {
    return target.canRead();
  }

  public static boolean canWrite(OrdTarget target)
  {
    Object o = target.get();
    // A file with no store counts as writable whenever the target is.
    return target.canWrite() && !(o instanceof BIFile && ((BIFile)o).getStore() != null && ((BIFile)o).getStore().isReadonly());
  }
}
