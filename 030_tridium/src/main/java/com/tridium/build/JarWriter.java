/*
 * Builds a JAR archive by writing entries into a deflate-compressed zip stream that the
 * constructor opens. Each add method first reads one entry's bytes into the shared buffer `buf`
 * and then calls writeEntry, which writes exactly that many bytes from the buffer as a new entry,
 * so each read must be followed directly by its write. Sources can be single files, directory
 * trees filtered by exact relative-path ignores, or the entries of existing zip files, whose
 * manifest and directory entries are dropped. The archive is complete only after close.
 */
package com.tridium.build;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class JarWriter
{
  public JarWriter(File file, Module module)
    throws IOException
  {
    this.module = module;
    out = new ZipOutputStream(new FileOutputStream(file));
    out.setMethod(ZipOutputStream.DEFLATED);
    // The manifest name is kept in a static field, so the writer constructed most recently sets it
    // for every instance.
    if(module.oldMetaInfFlag)
      MANIFEST_NAME = "meta-inf/manifest.mf";
    else
      MANIFEST_NAME = "META-INF/MANIFEST.MF";
  }

  public boolean isVerbose()
  {
    return isVerbose;
  }

  public void setVerbose(boolean flag)
  {
    isVerbose = flag;
  }

  public PrintWriter getLogWriter()
  {
    return log;
  }

  public void setLogWriter(PrintWriter writer)
  {
    log = writer;
  }

  public void addFile(File file, String name)
    throws IOException
  {
    // A missing file is logged and skipped so the build continues.
    if(!file.exists())
    {
      log("WARNING: " + file + " does not exist!");
      return;
    }
    if(file.isDirectory())
      throw new IllegalArgumentException("File is directory: " + file);
    FileInputStream fileinputstream = new FileInputStream(file);
    BufferedInputStream bufferedinputstream = new BufferedInputStream(fileinputstream);
    int i = (int)file.length();
    // The buffer only grows: a 100000-byte file replaces the 65000-byte buffer, and later smaller
    // files reuse the larger one.
    if(buf.length < i)
      buf = new byte[i];
    // A single read may return fewer bytes than requested, so the loop keeps reading until i bytes
    // have been gathered.
    for(int j = 0; j < i;)
    {
      int k = bufferedinputstream.read(buf, j, i - j);
      j += k;
    }

    bufferedinputstream.close();
    // Backslashes become forward slashes so that zip paths are used, e.g. "a\b.txt" becomes
    // "a/b.txt".
    writeEntry(name.replace('\\', '/'), i, file.lastModified());
  }

  public void addDirectory(File file, String s, boolean flag)
    throws IOException
  {
    addDirectory(file, s, NO_IGNORES, flag);
  }

  public void addDirectory(File file, String s, String ignores[], boolean flag)
    throws IOException
  {
    if(!file.exists())
    {
      log("WARNING: " + file + " does not exist!");
      return;
    }
    if(!file.isDirectory())
      throw new IllegalArgumentException("File is not directory: " + file);
    String names[] = file.list();
    for(int i = 0; i < names.length; i++)
    {
      File file1 = new File(file, names[i]);
      // A null prefix puts children at the archive root; prefix "res" and child "x.png" give
      // "res/x.png".
      String s1 = s == null ? names[i] : s + '/' + names[i];
      boolean ignored = false;
      // Ignores must equal the full relative path, so "res/x.png" has to be listed to skip that
      // file, not just "x.png".
      for(int j = 0; j < ignores.length; j++)
        if(s1.equals(ignores[j]))
        {
          ignored = true;
          break;
        }

      if(ignored)
        continue;
      if(file1.isDirectory())
      {
        // Subdirectories are entered only when flag is true; otherwise only the directory's own
        // files are added.
        if(flag)
          addDirectory(file1, s1, ignores, flag);
      } else
      {
        addFile(file1, s1);
      }
    }

  }

  public void addJarExpanded(File file)
    throws IOException
  {
    if(!file.exists())
    {
      log("WARNING: " + file + " does not exist!");
      return;
    }
    if(isVerbose)
      log("Adding JAR " + file);
    ZipFile zipfile = null;
    try
    {
      zipfile = new ZipFile(file);
    }
    catch(IOException ioexception)
    {
      // This message goes to standard output rather than the log writer, and the exception is
      // rethrown.
      System.out.println("ERROR: Cannot open zip file: " + file.getAbsolutePath() + "'");
      throw ioexception;
    }
    for(Enumeration enumeration = zipfile.entries(); enumeration.hasMoreElements();)
    {
      ZipEntry zipentry = (ZipEntry)enumeration.nextElement();
      // The case-insensitive comparison drops the manifest under either spelling, so the embedded
      // jar's manifest is not copied into this archive.
      if(!zipentry.getName().equalsIgnoreCase(MANIFEST_NAME) && !zipentry.isDirectory())
        addZipEntry(zipfile, zipentry);
    }

    zipfile.close();
  }

  public void addJarExpanded(ExtFileInfo extfileinfo)
    throws IOException
  {
    if(isVerbose())
      log("Adding JAR " + extfileinfo.file);
    ZipFile zipfile = null;
    try
    {
      zipfile = new ZipFile(extfileinfo.file);
    }
    catch(IOException ioexception)
    {
      System.out.println("ERROR: Cannot open zip file: " + extfileinfo.file.getAbsolutePath() + "'");
      throw ioexception;
    }
    for(Enumeration enumeration = zipfile.entries(); enumeration.hasMoreElements();)
    {
      ZipEntry zipentry = (ZipEntry)enumeration.nextElement();
      if(!zipentry.getName().equalsIgnoreCase(MANIFEST_NAME) && !zipentry.isDirectory())
        addZipEntry(zipfile, zipentry, extfileinfo.getModuleEntryPath(zipentry.getName()));
    }

    zipfile.close();
  }

  public void addZipEntry(ZipFile zipfile, ZipEntry zipentry)
    throws IOException
  {
    addZipEntry(zipfile, zipentry, zipentry.getName());
  }

  public void addZipEntry(ZipFile zipfile, ZipEntry zipentry, String s)
    throws IOException
  {
    InputStream inputstream = zipfile.getInputStream(zipentry);
    int i = (int)zipentry.getSize();
    if(buf.length < i)
      buf = new byte[i];
    for(int j = 0; j < i;)
    {
      int k = inputstream.read(buf, j, i - j);
      j += k;
    }

    inputstream.close();
    writeEntry(s, i, zipentry.getTime());
  }

  public void writeDefaultManifest()
    throws IOException
  {
    String s = "Manifest-Version: 1.0\nCreated-By: Tridium Niagara Devkit\nImplementation-Vendor: " + module.vendor + "\n" + "Implementation-Version: " + module.vendorVersion + "\n";
    byte bytes[] = s.getBytes();
    // The text is copied into buf without resizing, so it must fit the buffer's current length.
    System.arraycopy(bytes, 0, buf, 0, bytes.length);
    String s1 = MANIFEST_NAME;
    // Signed modules get an upper-case name, e.g. "meta-inf/manifest.mf" becomes
    // "META-INF/MANIFEST.MF".
    if(module.signed)
      s1 = s1.toUpperCase();
    writeEntry(s1, bytes.length, System.currentTimeMillis());
  }

  public void close()
    throws IOException
  {
    out.flush();
    out.close();
  }

  private void writeEntry(String s, int i, long l)
    throws IOException
  {
    if(isVerbose)
      log("Adding " + s);
    // A leading slash is removed so that "/a/b" is stored as "a/b".
    if(s.charAt(0) == '/')
      s = s.substring(1);
    ZipEntry zipentry = new ZipEntry(s);
    zipentry.setSize(i);
    zipentry.setTime(l);
    try
    {
      // A duplicate entry name raises ZipException here; it is logged and that entry is skipped,
      // so the first entry with that name stays in the archive.
      out.putNextEntry(zipentry);
    }
    catch(ZipException zipexception)
    {
      log("WARNING: " + zipexception);
      return;
    }
    out.write(buf, 0, i);
    out.closeEntry();
  }

  private void log(String s)
  {
    log.println(s);
    log.flush();
  }

  public static String MANIFEST_NAME = null;
  private ZipOutputStream out;
  private boolean isVerbose = false;
  private PrintWriter log = new PrintWriter(System.out);
  /**
   * Shared scratch buffer. Every entry's bytes pass through it on their way to writeEntry.
   */
  private byte buf[] = new byte[65000];
  private Module module;
  private static final String NO_IGNORES[] = new String[0];

}
