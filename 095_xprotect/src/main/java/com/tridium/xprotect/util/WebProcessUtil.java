/*
 * Manages the lifetime of the Windows bridge executable, which exposes the XProtect MIP SDK as a
 * SOAP service on localhost, and hands out a cached client for that service. startWebProcess
 * launches the executable, passing the port, the TLS flag and a fresh random session key as
 * environment variables. It then reads the process's stdout for an app GUID, DLL versions and a
 * "running: <url>" line that gives the port, and starts a KeepAliveMonitor that asks each network
 * service to restart the process if it exits on its own. getService builds the SOAP client lazily
 * after a successful start, and endWebProcess clears it, asks the process to exit and waits up to
 * 2 s. Process state is changed under syncLock. Because this class extends the loader, the
 * loader's static setup runs first, so the bin path is set before NAME_WS_EXE uses it.
 */
package com.tridium.xprotect.util;

import com.tridium.nre.platform.OperatingSystemEnum;
import com.tridium.xprotect.BMilestoneXProtectNetwork;
import com.tridium.xprotect.soap.IMIPService;
import com.tridium.xprotect.soap.MIPService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;

public class WebProcessUtil extends ClientSideNativeLibraryLoader {

   /// For surrounding internal JVM Services - use this method to
   /// get the port upon which to communicate via SOAP to MIP API
   public static int getWebProcessPort()
   {
      // Stays -1 until readPort parses a "running: " line from the current process.
      return webProcessPort;
   }

   /** MIP SDK Application ID */
   public static  String getAppGuid()
   {
      // Empty until the process prints an "APP_GUID:" line.
      return appGuid;
   }

   /// For the Client JVM to communicate to the local web process via SOAP
   public static String getSessionId()
   {
      return sessionId;
   }

   private static String generateSessionId() {
      // 32 random bytes encode to a 44-character Base64 string (11 groups of 4 characters, ending
      // in one '=').
      byte newKeyMaterial[] = new byte[32];
      secureRandom.nextBytes(newKeyMaterial);
      String encodedKey = Base64.getEncoder().encodeToString(newKeyMaterial);
      return encodedKey;
   }

   public static String getWebProcessFault()
   {
      // Null until a start, read or error path records a fault.
      if (webProcessFault == null)
         return "Unknown native process error.";
      return webProcessFault;
   }

   /**
    * Access to the MIP SDK API commands.
    */
   public static IMIPService getService(boolean useTls)
   {
      // The two checks tell apart "never started" and "started, but no port was read".
      if (!webProcessStarted )
         throw new IllegalStateException("Native process not running.");

      if( webProcessPort == -1)
         throw new IllegalStateException("Native process exception.");

      // Double-checked locking: mipService is volatile and read once into a local, so the lock is
      // taken only while no client exists yet.
      IMIPService localCopyMipService = mipService;
      if (localCopyMipService == null) {
         synchronized (syncLock) {
            localCopyMipService = mipService;
            if (localCopyMipService == null) {
               // SOAP
               try {

                  URL url = null;
                  if (useTls) {
                     url = new URL("https://127.0.0.1:" + webProcessPort + "/?wsdl");
                  } else {
                     url = new URL("http://127.0.0.1:" + webProcessPort + "/?wsdl");
                  }
                  final URL finalUrl = url;
                  final MIPService mipImpl = AccessController.doPrivileged(
                        new PrivilegedAction<MIPService>() {
                           @Override
                           public MIPService run() {
                              return new MIPServiceClient(finalUrl);
                           }
                        }
                  );

                  mipService = localCopyMipService = AccessController.doPrivileged(
                        new PrivilegedAction<IMIPService>() {
                           @Override
                           public IMIPService run() {
                              return  mipImpl.getBasicHttpBindingIMIPService();
                           } }
                  );

               } catch (MalformedURLException e) {
                  throw new RuntimeException(e);
               }
            }
         }
      }
      return localCopyMipService;
   }

   public static void startWebProcess(int nativeProcessPort, boolean useTls) {
      synchronized (syncLock) {
         if (!OperatingSystemEnum.isOS(OperatingSystemEnum.windows)) {
            throw new UnsupportedOperationException("XProtect web process only available in Windows Operating System");
         }

         // Repeated starts are ignored until endWebProcess resets the flag.
         if (webProcessStarted) {
            // protect against reset
            return;
         }

         // The flag is set before the launch, so after a failed exec it stays true and getService
         // fails on the port check instead.
         webProcessStarted = true;
         // Start the bridge service process
         try {
            AccessController.doPrivileged( new PrivilegedAction<Boolean>() {
               @Override
               public Boolean run() {
                  try {
                     // A new key and a cleared port for every launch, so values from a previous
                     // process are never reused.
                     sessionId = generateSessionId(); // reset
                     webProcessPort = -1; // reset

                     ProcessBuilder processBuilder = new ProcessBuilder( NAME_WS_EXE);
                     Map<String, String> processEnvironment = processBuilder.environment();
                     processEnvironment.put("XPBS_WEB_PORT", String.valueOf(nativeProcessPort));
                     processEnvironment.put("XPBS_USE_TLS", String.valueOf(useTls));
                     processEnvironment.put("XPBS_AUTH_KEY", String.valueOf(sessionId));
                     webProcess = processBuilder.start();

                  } catch (Exception startFailure) {
                     log.log(Level.SEVERE, "Exception occurred while running native executable: "+ NAME_WS_EXE, startFailure);
                     throw new RuntimeException(startFailure);
                  }
                  return Boolean.TRUE;
               }
            });
         }
         catch (Exception ex) {
            // Exceptions inside the privileged block are logged there and passed on to this branch.
            if(   ex.getMessage().contains("CreateProcess error=2")) {
               webProcessFault = "Unable to find native executable: " + NAME_WS_EXE;
               log.log(Level.SEVERE,"Unable to find native executable: "+ NAME_WS_EXE, ex);
            }
            else {
               webProcessFault = "Exception on process exec: " + ex.getMessage();
               log.log(Level.SEVERE,"Exception on process exec: " + ex.getMessage(), ex);
            }
            webProcess = null;
            return;
         }
         // Leaving this block closes the process's stdout and stderr readers, whether or not a
         // port was found.
         try (BufferedReader input = new BufferedReader(new InputStreamReader( webProcess.getInputStream())))
         {
            try (BufferedReader errInput = new BufferedReader(new InputStreamReader( webProcess.getErrorStream())))
            {
               readPort(input);

               // A port was read, so a daemon thread now watches the process; returning here skips
               // the reset of webProcess below.
               if (webProcessPort != -1) {
                  log.info("Started " + NAME_WS_EXE + " (useTls=" + useTls +") on port " + webProcessPort);

                  webProcessKeepAlive = new KeepAliveMonitor();

                  Thread thread = new Thread(webProcessKeepAlive, "XProtect:KeepAliveMonitor");
                  thread.setDaemon(true);

                  thread.start();
                  return;
               }
               else
               {
                  onWebProcessError(errInput);
               }
            }
         }
         catch (IOException exception)
         {
            log.log(Level.SEVERE,"Exception on process stream handling: "+ exception.getMessage());
         }

         // At this point, we failed, set this back to null
         webProcess = null;
         return;
      }
   }

   public static void endWebProcess() {
      synchronized (syncLock) {
         // Cleared first, so the next getService builds a client against whichever process starts
         // next.
         mipService = null;

         webProcessStarted = false;

         if (webProcessKeepAlive != null) {
            webProcessKeepAlive.stop();
         }

         webProcessKeepAlive = null;

         if (webProcess == null)
            return;  // no process started

         //
         // step 1 - ask the process to exit
         //

         try(OutputStream out = webProcess.getOutputStream()) {
            out.write(new byte[] {
                  '\n' // newline on stdin asks the process to exit
            });
            out.flush();
         }
         catch(IOException ignore) {
         }



         // interrupt the wait below if the process does not exit within the timeout

         TimeoutMonitor monitor = new TimeoutMonitor(2000, Thread.currentThread());

         Thread thread = new Thread(monitor, "XProtect:TimeoutMonitor");
         thread.setDaemon(true);

         thread.start();

         //
         // step 2 - wait for exit
         //
         try {
            webProcess.waitFor();
            // Stopping the monitor prevents a late interrupt reaching the caller after a clean
            // exit.
            monitor.stop();
         } catch (InterruptedException e) {
            logger.log(Level.WARNING, "Interrupted while waiting for WebProcess to close", e);
            XProtectVideoStreamUtil.interruptCurrentThread();
            webProcess.destroy();
         }

         webProcess = null;

         return;
      }
   }

   /**
    * Interrupts callingThread once timeout milliseconds pass, unless stop is called first.
    */
   static class TimeoutMonitor implements Runnable {
      public TimeoutMonitor(long timeout, Thread callingThread) {
         this.timeout = timeout;
         this.callingThread = callingThread;
      }
      public void run() {
         runThread = Thread.currentThread();
         try {
            Thread.sleep(timeout);
         }
         catch (InterruptedException e) {
            if (!processStopped) {
               logger.log(Level.WARNING,
                     "Interrupted while sleeping on TimeOutMonitor but not for process stop",
                     e);
            }
            XProtectVideoStreamUtil.interruptCurrentThread();
            return;
         }
         // Reached when the timeout elapses; the caller is interrupted only if stop was not called.
         if (!processStopped) {
            callingThread.interrupt();
         }
      }

      /**
       * If stop runs before run has recorded runThread, nothing is interrupted, but processStopped
       * is already true, so the check after the sleep skips interrupting the caller.
       */
      public void stop() {
         processStopped = true;
         if (runThread != null) {
            runThread.interrupt();
         }
      }

      private volatile boolean processStopped = false;
      private final long timeout;
      private final Thread callingThread;
      private volatile Thread runThread;
   }

   /**
    * Waits on the process that is current when run starts, and restarts it through the network
    * services only if the exit was not requested.
    */
   static class KeepAliveMonitor implements  Runnable {

      public void run() {
         runThread = Thread.currentThread();
         try {
            webProcess.waitFor();
         }
         catch (InterruptedException e) {
            if (!processStopped) {
               logger.log(Level.WARNING,
                     "Interrupted while waiting for KeepAliveMonitor but not for process stop",
                     e);
            }
            XProtectVideoStreamUtil.interruptCurrentThread();
            return;
         }
         // detect termination not initiated by us
         if (webProcessStarted && !processStopped ) {
            // attempt resurrection
            logger.log(Level.WARNING, "Restarting native process: " + NAME_WS_EXE);
            // Every registered network service is asked to restart, not just one.
            BComponent[] components = Sys.getServices(BMilestoneXProtectNetwork.TYPE);
            for (int i=0; i < components.length; i++) {
               if (components[i] instanceof BMilestoneXProtectNetwork) {
                  BMilestoneXProtectNetwork network = (BMilestoneXProtectNetwork)components[i];
                  network.restartNativeProcess();
               }
            }
         }

      }

      public void stop() {
         processStopped = true;
         if (runThread != null) {
            runThread.interrupt();
         }
      }

      private volatile boolean processStopped = false;
      private Thread runThread;
   }
   
   /**
    * A separate logger named after this class; the start and read paths log through the inherited
    * log instead.
    */
   private static Logger logger = Logger.getLogger(WebProcessUtil.class.getName());

   private static Process webProcess = null;
   private static volatile boolean webProcessStarted = false;
   private static KeepAliveMonitor webProcessKeepAlive = null;
   private static String webProcessFault = null;
   private static int webProcessPort = -1;
   private static String appGuid = "";
   private static String sessionId = "";
   private static volatile IMIPService mipService = null;
   private static final Object syncLock = new Object();
   private static final String NAME_WS_EXE = niagaraHomeBinStr + File.separator +
                                                "XProtectBridgeService.exe";
   private static final String URL_PREFIX = "running: ";
   private static final String APP_GUID_PREFIX = "APP_GUID:";
   private static final String VERSION_PREFIX = ".dll:";
   /**
    * readPort compares the major version only, for example 13.0, against this.
    */
   private static final double MIN_DLL_VERSION = 13.0;
   private static final SecureRandom secureRandom = new SecureRandom();


   // Static constructor
   // The key is regenerated on every web process restart
   static
   {
      sessionId = generateSessionId();
   }

   private static void readPort(BufferedReader input)
   {
      try {
         String line;
         while ((line = input.readLine()) != null)
         {
            // Logger.getLevel returns null when the level is inherited, so these lines are logged
            // only when FINE is set directly on this logger.
            if (Level.FINE.equals( log.getLevel()) ) {
               log.fine("Read bridge service input line: "
                     + line);
            }
            if (line.indexOf(URL_PREFIX) == 0)
            {
               URL url = new URL(line.substring(URL_PREFIX.length()));
               webProcessPort = url.getPort();
               return;
            }
            else if (line.indexOf(APP_GUID_PREFIX) == 0)
            {
               appGuid = line.substring(APP_GUID_PREFIX.length());
            }
            else if (line.indexOf(VERSION_PREFIX) != -1)
            {
               String versionStr = line.substring(line.indexOf(VERSION_PREFIX) + VERSION_PREFIX.length() + 1);
               double version = Double.parseDouble(versionStr.substring(0, versionStr.indexOf('.',2)));
               if (version < MIN_DLL_VERSION)
               {
                  // Caught below, which stops the read with the port still -1.
                  throw new Exception("Invalid dll version (< 13.0): " + line);
               }               
            }
         }
      }
      catch (Exception e)
      {
         // startWebProcess then sees port -1 and calls onWebProcessError, which overwrites this
         // fault text.
         log.log(Level.SEVERE, "Exception occurred reading port information", e);
         webProcessFault = "IOException starting native executable: " + e.getMessage();
      }
   }

   /**
    * Returns null on a read failure, so error formatting always has a value to work with.
    */
   private static String readLineIgnoreException(BufferedReader reader)
   {
      try
      {
         return reader.readLine();
      }
      catch (IOException e)
      {
         return null;
      }
   }

   private static void onWebProcessError(BufferedReader errInput)
   {
      // Runs while startWebProcess still holds syncLock; the lock is re-entrant, so this does not
      // deadlock.
      endWebProcess();

      // The process is expected to print the exception type on the first stderr line and the
      // message on the second.
      String errorType = readLineIgnoreException(errInput);
      String errorMessage = getErrorMessage(errorType);

      String appErrorMsg = readLineIgnoreException(errInput);

      // For example, a type containing "AddressAlreadyInUseException" with message "x" gives "TCP
      // port already in use [<type>: x]".
      webProcessFault = errorMessage + " [" + errorType + ": " + appErrorMsg + "]";
      log.severe("Received fatal response from web process '" + appErrorMsg + "'");
   }

   private static String getErrorMessage(String errorType)
   {
      // A null value comes from end of stream or a read failure in readLineIgnoreException.
      if (errorType == null || errorType.length() == 0)
      {
         return "Unknown process exception";
      }
      if (errorType.contains("FileNotFoundException"))
      {
         return "Unable to load VideoOS DLL's";
      }
      else if (errorType.contains("AddressAlreadyInUseException"))
      {
         return "TCP port already in use";
      }
      else if (errorType.contains("SocketException"))
      {
         return "Failed connect TCP port";
      }
      else if (errorType.contains("UriFormatException"))
      {
         return "Invalid TCP port";
      }
      else if (errorType.contains("AddressAccessDeniedException"))
      {
         return "Insufficient privileges to open TCP port.";
      }

      return "Unhandled process exception: " + errorType;
   }

}
