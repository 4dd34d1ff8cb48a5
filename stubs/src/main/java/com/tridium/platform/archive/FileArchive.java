// Stand-in for the platform's archive of a runtime directory (platform daemon absent): files copied into the archive directory.
package com.tridium.platform.archive;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileArchive
{
  public FileArchive(File dir)
  {
    this.dir = dir;
  }

  /** Copies the file into the archive under the relative path. */
  public void writeFile(File file, String relPath)
    throws IOException
  {
    File to = new File(dir, relPath);
    to.getParentFile().mkdirs();
    Files.copy(file.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  public void close() {}

  private final File dir;
}
