/*
 * Builds a directory-listing request string. The file-space constructor converts the path to a URI
 * and delegates to the string constructor, which appends the recurse, sendCrc and sendPath flags
 * as query parameters.
 */
package com.tridium.platform.daemon.message;

import com.tridium.platform.daemon.file.BDaemonFileSpace;

import javax.baja.file.FilePath;

/**
 * Get directory listing message
 */
public class GetDirectoryMessage
  extends DaemonMessage
{
  /**
   * Defaults to recurse=true, with sendCrc and sendPath both false.
   */
  public GetDirectoryMessage(FilePath pPath, BDaemonFileSpace space)
  {
    this(pPath, true, false, false, space);
  }

  public GetDirectoryMessage(FilePath pPath, boolean recurseDir, boolean sendCrc, boolean sendPath, BDaemonFileSpace space)
  {
    this(space.filePathToUri(pPath), recurseDir, sendCrc, sendPath);
  }

  /**
   * For example, uri /a with true, false, false yields
   * /a?recurse=true&sendCrc=false&sendPath=false.
   */
  public GetDirectoryMessage(String pUri, boolean recurseDir, boolean sendCrc, boolean sendPath)
  {
    path.append(pUri);
    path.append("?recurse=");
    path.append(recurseDir);
    path.append("&sendCrc=");
    path.append(sendCrc);
    path.append("&sendPath=");
    path.append(sendPath);
  }

  public String getMessageString()
  {
    return path.toString();
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private final StringBuilder path = new StringBuilder();
}
