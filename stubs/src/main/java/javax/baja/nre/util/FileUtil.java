// Stand-in for the host framework's file utilities (the framework core is absent).
package javax.baja.nre.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

public final class FileUtil
{
  private FileUtil() {}

  /** The text after the last dot of a file name, null when there is none. */
  /** Deletes the file, or the directory with all it holds. */
  public static void delete(java.io.File f) throws java.io.IOException
  {
    java.io.File[] kids = f.listFiles();
    if (kids != null) for (java.io.File k : kids) delete(k);
    if (f.exists() && !f.delete()) throw new java.io.IOException("cannot delete " + f);
  }

  /** Moves the file to the path, replacing what stands there. */
  public static void move(java.io.File from, java.io.File to) throws java.io.IOException
  {
    java.nio.file.Files.move(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
  }

  public static String getExtension(String name)
  {
    int dot = name == null ? -1 : name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  /** A buffer size for copying a file of the given size: the size, between 512 bytes and 64 KB. */
  public static int getFileBufferSize(long size)
  {
    return (int)Math.max(512, Math.min(size, 65536));
  }

  /** Copies the rest of in to out; neither is closed. */
  public static void pipe(InputStream in, OutputStream out) throws IOException
  {
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) >= 0; ) out.write(buf, 0, n);
  }

  /** Reads every line of the reader and closes it. */
  public static String[] readLines(Reader in) throws IOException
  {
    try (BufferedReader r = new BufferedReader(in))
    {
      return r.lines().toArray(String[]::new);
    }
  }

  /** Reads the whole reader and closes it. */
  public static String readString(Reader in) throws IOException
  {
    StringBuilder s = new StringBuilder();
    try (Reader r = in)
    {
      char[] buf = new char[4096];
      for (int n; (n = r.read(buf)) >= 0; ) s.append(buf, 0, n);
    }
    return s.toString();
  }
}
