package com.tridium.platform.daemon.message;

import com.tridium.platform.daemon.file.BDaemonFileSpace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;

/**
 * Uploads the contents of a file to a path of the daemon's file space; the
 * file is read when the element is made.
 */
public class FileFileTransferElement
  extends ByteArrayFileTransferElement
{
  public FileFileTransferElement(FilePath path, BIFile file, BDaemonFileSpace space)
    throws IOException
  {
    // The whole file is read into memory here, so its size is known before the upload starts.
    super(path, read(file), space);
  }

  private static byte[] read(BIFile file)
    throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (InputStream in = file.getInputStream())
    {
      byte[] buf = new byte[8192];
      // On a non-empty buffer read() returns -1 at the end and never 0, so the loop stops only
      // there.
      for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }
    return out.toByteArray();
  }
}
