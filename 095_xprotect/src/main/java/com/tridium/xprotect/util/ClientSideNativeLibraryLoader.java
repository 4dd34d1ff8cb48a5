/*
 * Copies the vendor native libraries and the bridge executable, which are packaged in the
 * "xprotect" module, into the running installation's bin folder, and JNI-loads the DLLs.
 * Everything runs once from the static initializer, in this order: resolve the bin folder, then
 * extract and load each file. Extraction deletes any existing copy and streams the packaged bytes
 * to disk, logging failures instead of throwing them. The resolved bin path is protected static
 * state, so subclasses can build paths to the extracted files.
 */
package com.tridium.xprotect.util;

import com.tridium.sys.Nre;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.BModule;
import javax.baja.sys.Sys;

public class ClientSideNativeLibraryLoader
{

   /**
    * Logger
    */
   public static Logger log
         = Logger.getLogger(ClientSideNativeLibraryLoader.class.getName());

   /**
    * ${niagaraHome}/bin folder of the running installation.
    */
   protected static String niagaraHomeBinStr;
   /**
    * Destination folder used by extractLibraryFromThisModule; it is null until
    * findNiagaraHomeBinDir runs.
    */
   protected static File niagaraHomeBin;

   protected static boolean nativesLoaded = false;

   static {
      // Must run before any extraction, because extractLibraryFromThisModule builds its
      // destination from niagaraHomeBin.
      findNiagaraHomeBinDir();
      // Extracts and JNI loads the Vendor DLL's into the Niagara bin folder
      loadLibraryFromThisModule("VideoOS.Platform.dll");
      loadLibraryFromThisModule("VideoOS.Platform.SDK.dll");
      loadLibraryFromThisModule("Autofac.dll");
      loadLibraryFromThisModule("XProtectBridgeService.exe");
   }

   protected static void findNiagaraHomeBinDir() {
      niagaraHomeBinStr = Nre.getNiagaraHome().getAbsolutePath() +
            File.separator + "bin";

      niagaraHomeBin = new File(niagaraHomeBinStr);
   }

   /**
    * Extracts, then loads, inside a privileged block. It returns the class-wide nativesLoaded
    * flag, which stays true once any earlier file in the sequence has loaded.
    */
   protected static Boolean loadLibraryFromThisModule(final String libName) {
      return AccessController.doPrivileged(
            new PrivilegedAction<Boolean> ()
            {
               @Override
               public Boolean run() {
                  if (log.isLoggable(Level.FINE)) {
                     log.fine("Extracting:> " + libName);
                  }

                  extractLibraryFromThisModule(libName);

                  if (log.isLoggable(Level.FINE)) {
                     log.fine("JNI Loading:> " + libName);
                  }

                  try {
                     // The name passed to System.loadLibrary has ".dll" stripped: "Autofac.dll"
                     // becomes "Autofac", which the JVM resolves on its library path. The .exe is
                     // only copied, yet it still sets nativesLoaded to true.
                     if (libName.contains(".dll")) {
                        // Just load the DLLs, the EXE runs in a separate Process
                        System.loadLibrary(libName.substring(0, libName.indexOf(".dll")));
                     }
                     nativesLoaded = true;
                  }
                  catch (Throwable failure) {
                     log.log(
                           Level.SEVERE,
                           "Could not load the third party library " + libName + " to client.",
                           failure);
                  }
                  return nativesLoaded;
               }
            });
   }

   protected static void extractLibraryFromThisModule(String libName)
   {
      // The source is the packaged resource "nativeLib/<libName>" inside the xprotect module, for
      // example "nativeLib/Autofac.dll".
      final BModule xprotectMod = Sys.loadModule("xprotect");

      final FilePath resourceFilePath = new FilePath("nativeLib/" + libName);
      BIFile resourceFile = xprotectMod.resolveFile(resourceFilePath);

      if (log.isLoggable(Level.FINE)) {
         log.log(Level.FINE, "niagaraHomeBin = '" + niagaraHomeBin + "'");
      }

      final File libraryDest = new File(niagaraHomeBin, libName);

      // An existing copy is deleted first. If the delete fails, that is only logged, and the copy
      // below still opens the file for writing, which truncates it.
      if (libraryDest.exists()) {
         try {
            FileUtil.delete(libraryDest);
         }
         catch (IOException e) {
            log.log(Level.SEVERE,"Exception occurred while deleting the existing file '" + libName + "'", e);
         }
      }

      // An IOException while copying is logged but not rethrown, so the caller goes on to attempt
      // System.loadLibrary on whatever is on disk.
      try (FileOutputStream libraryDestOut = new FileOutputStream(libraryDest)) {

         try (InputStream libraryBytesInJar = resourceFile.getInputStream()) {

            // Copy the bits of the library from this JAR to niagaraHomeBin folder
            byte[] buf = new byte[40 * 1024];
            int n;
            if (log.isLoggable(Level.FINE)) {
               log.log(Level.FINE, "Using 40K buffer for module read");
            }
            while (-1 != (n = libraryBytesInJar.read(buf))) {
               libraryDestOut.write(buf, 0, n);
            }
         }
      }
      catch (IOException e) {
         log.log(Level.SEVERE,"IOException occurred while transferring '" + libName + "' to client", e);
      }
   }
}
