package com.tridium.help;

import com.tridium.sys.Nre;
import com.tridium.sys.module.ModuleManager;
import com.tridium.sys.module.NModule;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.registry.ModuleInfo;
import javax.baja.sys.BModule;
import javax.baja.sys.ModuleException;
import javax.baja.sys.Sys;
import javax.baja.ui.BProgressDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.util.UiLexicon;

/**
 * HelpSystem is a utility class used to handle common requests and features
 * surrounding the help system.
 */
public abstract class HelpSystem
{
// public methods

  /**
   * Load (or reload!) the help system.
   */
  public static void load(BWidget owner, Consumer<Boolean> onComplete)
  {
    SearchLoader loader = new SearchLoader();
    loader.setOnComplete(onComplete);
    BProgressDialog.open(owner,
      UiLexicon.bajaui().getText("help.load.title"),
      loader,
      BImage.make("module://icons/x32/question.png"));
  }

  /**
   * Check to see if the help system exists in the current user directory.
   */
  public static boolean exists()
  {
    // The file check runs with this class's permissions, so callers without file access still get
    // an answer.
    return AccessController.doPrivileged((PrivilegedAction<Boolean>) HELP::exists);
  }

  /**
   * Check to see if the help system is up to date.
   */
  public static boolean upToDate()
  {
    return AccessController.doPrivileged((PrivilegedAction<Boolean>) () ->
    {
      if (!REGISTRY_CHK.exists()) return false;
      // Up to date only if the help directory was modified strictly after the registry check file.
      // A missing check file counts as stale.
      return REGISTRY_CHK.lastModified() < HELP.lastModified();
    });
  }
  /**
   * Get the module names containing a file within it.
   *
   * @param filePathBody to search for in module zip files.
   * @return Array of module names that match the filePathBody.
   */
  public static String[] getModulesHavingFile(String filePathBody)
  {
    // Names are sorted. Only module parts whose zip has exactly this entry path are included.
    return getModulesForHelp()
      .filter(m -> m.getZipFile().getEntry(filePathBody) != null)
      .map(m -> m.getModuleName())
      .sorted()
      .toArray(String[]::new);
  }
  /**
   * Get an InputStream to a jar entry. BufferedInputStream is used to attempt
   * to emulate the getResourceAsStream() behavior of affording mark()/reset().
   *
   * @param qualifiedModule name of the module to search for the file
   * @param filePathBody    to search for in module jar files.
   * @return InputStream to the file entry, or null if not found.
   */
  public static BufferedInputStream getJarEntryInputStream(String qualifiedModule, String filePathBody)
  {
    try
    {
      BModule module = Sys.loadModule(qualifiedModule);
      BIFileStore entry = module.findStore(new FilePath(filePathBody));
      // check if entry was found
      if (entry == null) return null;
      // return the stream from the entry
      return new BufferedInputStream(entry.getInputStream());
    }
    catch(IOException e)
    {
      // An I/O failure is reported as not found (null).
      e.printStackTrace();
      return null;
    }
  }

// package helpers

  static Stream<NModule> getModulesForHelp()
  {
    // Only doc-profile modules are used unless help.searchAllModuleParts is set. Parts that fail
    // to load are silently dropped.
    return Arrays.stream(Sys.getRegistry().getModules())
      .filter(m -> (RuntimeProfile.doc == m.getRuntimeProfile() || SEARCH_ALL_MODULE_PARTS))
      .map(m -> loadModulePart(m))
      .filter(m -> m != null);
  }
  private static NModule loadModulePart(ModuleInfo info)
  {
    try
    {
      // Only fetching the module manager is privileged; loadDependency runs with the caller's
      // permissions.
      return AccessController.doPrivileged((PrivilegedAction<ModuleManager>) () -> Nre.getModuleManager()).loadDependency(info.getModulePartName());
    }
    catch(ModuleException e)
    {
      /* ignore */
    }
    return null;
  }

// static

  static final File HELP = new File(Sys.getNiagaraUserHome(), "help");

// private

  private static final File REGISTRY_CHK = new File(Sys.getNiagaraUserHome(), "registry/registry.chk");
  /**
   * Read once at class initialization, so changing the property later has no effect.
   */
  private static final boolean SEARCH_ALL_MODULE_PARTS = AccessController.doPrivileged(new PrivilegedAction<Boolean>()
  {
    @Override public Boolean run()
    {
      return Boolean.getBoolean("help.searchAllModuleParts");
    }
  });
}
