package com.tridium.platform.ui.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.sys.Sys;

/**
 * The folders a user last browsed in the file choosers, kept by module and key in the user home's
 * "favoriteDirectories.properties".
 */
public final class FavoriteDirectory
{
  private FavoriteDirectory() {}

  /**
   * The folder saved under the key, or the default path when none is saved or the saved one is
   * gone; null when neither is a folder.
   */
  public static BDirectory loadByPath(String module, String key, FilePath defaultPath)
  {
    // The key combines both parts, e.g. module "platform" and key "open" give "platform.open".
    String saved = load().getProperty(module + "." + key);
    BIFile f = saved == null ? null : BFileSystem.INSTANCE.findFile(new FilePath(saved));
    // A saved path that is gone or is not a folder falls back to the default path.
    if (!(f instanceof BDirectory)) f = defaultPath == null ? null : BFileSystem.INSTANCE.findFile(defaultPath);
    return f instanceof BDirectory ? (BDirectory)f : null;
  }

  /** Saves the folder under the key. */
  public static synchronized void savePath(String module, String key, FilePath path)
  {
    // The file is reread before writing so that keys saved by other calls are kept.
    // Synchronization covers only this VM.
    Properties p = load();
    // Only the path body is stored, and loadByPath rebuilds a FilePath from it.
    p.setProperty(module + "." + key, path.getBody());
    try (OutputStream out = new FileOutputStream(file()))
    {
      p.store(out, null);
    }
    catch (Exception e)
    {
      // the folder is only remembered; failing to save it loses nothing else
    }
  }

  private static Properties load()
  {
    Properties p = new Properties();
    File f = file();
    if (f.exists())
    {
      try (InputStream in = new FileInputStream(f))
      {
        p.load(in);
      }
      catch (Exception e)
      {
        // an unreadable file counts as no folders saved
      }
    }
    return p;
  }

  private static File file() { return new File(Sys.getNiagaraUserHome(), "favoriteDirectories.properties"); }
}
