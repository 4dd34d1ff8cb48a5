package com.tridium.platform.daemon.message;

import com.tridium.platform.daemon.file.BDaemonFileSpace;

import javax.baja.file.FilePath;

/**
 * Reads the contents of a file in the daemon's file space.
 */
public class GetFileMessage
  extends DaemonMessage
{
  public GetFileMessage(FilePath path, BDaemonFileSpace space)
  {
    // The uri is fixed when the message is made, from the file space's mapping of the path.
    uri = space.filePathToUri(path);
  }

  public String getMessageString() { return uri; }

  private final String uri;
}
