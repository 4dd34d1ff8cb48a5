package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;
import com.tridium.platform.daemon.file.BDaemonFileSpace;

import java.util.Set;

import javax.baja.file.FilePath;

/**
 * Renames a file or directory of the daemon's file space within its directory.
 */
public class RenameFileTransferMessageElement
  extends FileTransferMessageElement
{
  public RenameFileTransferMessageElement(FilePath path, String newName, BDaemonFileSpace space)
  {
    super(path, null, 0, space);
    this.newName = newName;
  }

  /**
   * A rename is a GET with a rename parameter, not a method of its own.
   */
  public String getRequestMethod() { return "GET"; }

  /**
   * The name is encoded so that '&', '=' or spaces in it stay within one parameter.
   */
  protected String getParameters() { return "rename=" + HttpUtil.encodeUrl(newName); }

  public void updateTransferInfo(Set<FilePath> removed, Set<FilePath> created)
  {
    removed.add(path);
    // The parent is kept: renaming "a/b.txt" to "c.txt" creates "a/c.txt"; at the root it creates
    // just "c.txt".
    created.add(path.getParent() == null ? new FilePath(newName) : path.getParent().merge(newName));
  }

  private final String newName;
}
