/*
 * Runs shell commands and copies and deletes files for the build, reporting through the log and
 * fatal helpers it inherits from Env. execute wraps the command in the first shell found among
 * bash, sh and ksh, starts two ConsoleReader threads that echo the child's stderr and stdout to
 * System.out, waits for the exit and returns its code. copy fixes the casing of META-INF and
 * MANIFEST.MF in the destination path, then passes to copyDir, which recurses, or to copyFile,
 * which copies only when the source is newer. Failures end the VM through fatal rather than being
 * returned.
 */
package com.tridium.build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build execution utilities.
 *
 */
public class Exec
  extends Env
{

//////////////////////////////////////////////////////////////////////////
// Exec
//////////////////////////////////////////////////////////////////////////

  /**
   * Execute command and wait until it completes.
   */
  public static int execute(String command)
  {
    return execute(command,null);
  }

  public static int execute(String command, File dir)
  {
    try
    {
      String[] cmds = null;
      // The whole command goes to the shell as one "-c" argument, so the shell handles quoting,
      // pipes and redirection; with no shell found the string is passed to exec as is.
      if (new File("/bin/bash").exists()) cmds = new String[]{"/bin/bash", "-c", command};
      else if (new File("/bin/sh").exists()) cmds = new String[]{"/bin/sh", "-c", command};
      else if (new File("/bin/ksh").exists()) cmds = new String[]{"/bin/ksh", "-c", command};
      else cmds = new String[]{command};

      if (Env.verbose) Env.println(command);
      Process p;
      // A null environment makes the child inherit this VM's environment variables.
      String[] envp = null;
      if (cmds != null && cmds.length > 1 )
      {
        p = Runtime.getRuntime().exec(cmds, envp, dir);
      }
      else
      {
        p = Runtime.getRuntime().exec(command, envp, dir);
      }

      // Each output stream is drained on its own thread, because a child that fills an undrained
      // pipe buffer blocks and waitFor would never return.
      ConsoleReader errReader = new ConsoleReader(p.getErrorStream());
      ConsoleReader inReader  = new ConsoleReader(p.getInputStream());
      errReader.start();
      inReader.start();

      p.waitFor();

      errReader.kill();
      inReader.kill();

      return p.exitValue();
    }
    catch (Exception e)
    {
      // fatal exits the VM, so the -1 below only satisfies the compiler.
      fatal("Cannot execute: " + command);
      return -1;
    }
  }

  /**
   * Copy a file or directory to a destination, normalizing
   * META-INF/MANIFEST.MF to upper case in the destination path.
   */
  public static void copy(File sourceFile, File destFile)
  {
    // Example: ".../out/meta-inf/manifest.mf" becomes ".../out/META-INF/MANIFEST.MF"; the $ anchor
    // limits the second rename to the last path segment.
    Pattern pattern = Pattern.compile("/meta-inf/", Pattern.CASE_INSENSITIVE);
    Matcher matcher = pattern.matcher(destFile.getAbsolutePath());
    String dest = matcher.replaceAll("/META-INF/");
    pattern = Pattern.compile("/manifest.mf$", Pattern.CASE_INSENSITIVE);
    matcher = pattern.matcher(dest);
    destFile = new File(matcher.replaceAll("/MANIFEST.MF"));
    if(sourceFile.isDirectory())
    {
      copyDir(sourceFile, destFile);
    } else {
      copyFile(sourceFile, destFile);
    }

  }

  /**
   * Copy a directory of files to a destination directory.
   */
  public static void copyDir(File sourceDir, File destDir)
  {
    // A missing source is only logged, and nothing is copied.
    if(!sourceDir.exists())
    {
      log("Resource directory does not exist: " + sourceDir);
      return;
    }
    if(!destDir.exists())
    {
      destDir.mkdirs();
    }
    log("Copy Directory [" + destDir.getAbsolutePath() + "]");
    String[] children = sourceDir.list();
    for(int i = 0; i < children.length; i++)
    {
      File source = new File(sourceDir,children[i]);
      File dest = new File(destDir, children[i]);
      if (source.isDirectory())
      {
        copyDir(source, dest);
      } else {
        copyFile(source, dest);
      }
    }
  }

  /**
   * Copy a file to a destination file if the source is newer.
   * Return true if the file was copied.
   */
  public static boolean copyFile(File sourceFile, File destFile)
  {
    InputStream sourceStream = null;
    OutputStream destStream = null;
    try
    {
      // A missing destination reports a time of 0, so it is copied; equal times, such as 1000 and
      // 1000, skip the copy.
      if (sourceFile.lastModified() <= destFile.lastModified())
      {
        return false;
      }
      log("Copy [" + destFile.getAbsolutePath() + "]");
      // open files
      File parentDir = new File(destFile.getParent());
      if(!parentDir.exists())
       parentDir.mkdirs();
      sourceStream = new FileInputStream(sourceFile);
      destStream = new FileOutputStream(destFile);

      // write data
      byte[] buf = new byte[32*1024];
      int len = 0;
      // The first pass writes zero bytes because len starts at 0; each later pass writes what the
      // previous read returned, and the loop ends when read reports end of stream.
      for (;;)
      {
        destStream.write(buf, 0, len);
        len = sourceStream.read(buf, 0, buf.length);
        if (len == -1) break;
      }

      sourceStream.close();
      sourceStream = null;
      destStream.close();
      destStream = null;
      // Giving the destination the source's timestamp makes the newer-than check skip this file on
      // the next run.
      destFile.setLastModified(sourceFile.lastModified());
      return true;
    }
    catch (Exception e)
    {
      fatal("Cannot copy file: " + sourceFile);
    }
    finally
    {
      // Streams are set to null after a normal close, so these closes run only when an exception
      // broke off the copy.
      if (sourceStream != null) try {sourceStream.close();} catch (IOException e) {}
      if (destStream != null) try {destStream.close();} catch (IOException e) {}
    }
    return false;
  }

  /**
   * Delete all the files inside of the specified directory.
   */
  public static void deleteTree(File dir)
  {
    try
    {
      if (!dir.exists()) return;
      log("Delete [" + dir + "]");
      String[] arr = dir.list();
      for(int i=0; i<arr.length; i++)
      {
        String name = arr[i];
        File f = new File(dir, name);
        // Subdirectories are emptied first because File.delete removes only empty directories.
        if (f.isDirectory()) deleteTree(f);
        else f.delete();
      }
      dir.delete();
    }
    catch (Exception e)
    {
      fatal("Cannot delete directory: " + dir);
    }
  }

  /**
   * Delete all the files inside of the specified directory,
   * keeping entries whose names match the given pattern.
   */
  public static void deleteTree(File dir, Pattern retainSpecialPattern)
  {
    try
    {
      if (!dir.exists()) return;
      log("Delete [" + dir + "]");
      String[] arr = dir.list();
      for(int i=0; i<arr.length; i++)
      {
        String name = arr[i];
        // The pattern is matched against the bare entry name at every depth; any directory that
        // keeps a matched entry is not empty, so its own delete leaves it in place.
        if (retainSpecialPattern.matcher(name).matches()) continue;

        File f = new File(dir, name);
        if (f.isDirectory())
          deleteTree(f, retainSpecialPattern);
        else
          f.delete();

      }
      dir.delete();
    }
    catch (Exception e)
    {
      fatal("Cannot delete directory: " + dir);
    }
  }

  /**
   * Delete specified file
   */
  public static void deleteFile(File file)
  {
    try
    {
      if (file.exists())
      {
        log("Delete [" + file + "]");
        file.delete();
      }
    }
    catch (Exception e)
    {
      fatal("Cannot delete file: " + file);
    }

  }

//////////////////////////////////////////////////////////////////////////
// ConsoleReader
//////////////////////////////////////////////////////////////////////////

  static class ConsoleReader extends Thread
  {
    ConsoleReader(InputStream in) { this.in = in; }

    public void run()
    {
      try
      {
        int c;
        while ((c=in.read()) >= 0){
          // Each byte is cast straight to a char, so multi-byte characters are not decoded; the
          // flush after each one lets the output show up at once.
          System.out.print((char)c);
          System.out.flush();
        }
      }
      catch (java.io.IOException e) {}
      catch (Exception e) { e.printStackTrace(); }
    }

    public void kill()
    {
      try
      {
        // Yields while the stream still has buffered bytes, giving run the chance to print them
        // before the close.
        while(in.available() > 0)
          yield();
        in.close();
      }
      catch(IOException e) { e.printStackTrace(); }
    }

    InputStream in;
  }

}
