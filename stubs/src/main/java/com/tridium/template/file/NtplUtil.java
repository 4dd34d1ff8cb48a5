// Stand-in for the host framework's template module (absent): where this station keeps its template files.
package com.tridium.template.file;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;

public final class NtplUtil
{
  private NtplUtil() {}

  /** The ^templates directory of the station, made when missing. */
  public static BDirectory getTemplateDirectory() throws Exception
  {
    FilePath p = new FilePath("^templates");
    BDirectory d = (BDirectory)BFileSystem.INSTANCE.findFile(p);
    return d != null ? d : BFileSystem.INSTANCE.makeDir(p);
  }
}
