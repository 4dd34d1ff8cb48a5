/*
 * Runs a BACnet backup of one remote device and saves each of its configuration files, either into
 * a zip streamed to an HTTP response or as files under a directory in the station file system. run
 * reads the protocol revision and vendor ID to choose standard or offset property IDs, checks
 * Backup_And_Restore_State, raises Backup_Failure_Timeout, sends START_BACKUP, and polls until the
 * device reports PREPARED. It then reads Configuration_Files and fetches every listed file. Once
 * the main try block starts, the finally block sends END_BACKUP, restores the original timeout
 * when it was both read and rewritten, and either finishes the zip or sends an error to the HTTP
 * caller.
 */
package com.tridium.bacnetAws.job;

import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.job.BDeviceManagerJob;
import com.tridium.bacnetAws.BBacnetAwsNetwork;
import com.tridium.bacnetAws.datatypes.BBackupConfig;

import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.config.BBacnetFile;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetBackupState;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.enums.BBacnetReinitializedDeviceState;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.servlet.http.HttpServletResponse;

/**
 * BBackupJob is used to perform a BACnet backup of a device on the network.
 */
@NiagaraType
public class BBackupJob
  extends BDeviceManagerJob
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBackupJob.class);     
    
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private BBacnetAwsNetwork bacnetAws;
  private BBackupConfig params;
  /**
   * Set by setResponse while run is polling for it; run writes the zip here and sets it back to
   * null in its finally block.
   */
  private HttpServletResponse response;
  /**
   * When true, run waits for setResponse before fetching files and streams them as a zip instead
   * of writing them to the file system.
   */
  private boolean waitForResponse;

////////////////////////////////////////////////////////////////
//  Constructors
////////////////////////////////////////////////////////////////

  public BBackupJob() {}

  /**
   * Keeps the network typed as BBacnetAwsNetwork so run can call lookupDeviceById on it when
   * fetching each file.
   */
  public BBackupJob(BBacnetAwsNetwork bacnet, BBackupConfig params)
  {
    super(bacnet);
    this.bacnetAws = bacnet;

    this.params = params;
  }

  /**
   * Use this form with true when an HTTP download will be attached later through setResponse.
   */
  public BBackupJob(final BBacnetAwsNetwork bacnet, final BBackupConfig params, boolean waitForResponse)
  {
    this(bacnet, params);
    this.waitForResponse = waitForResponse;
  }

  /**
   * Must be called within roughly eleven seconds of run reaching its wait step, or run fails with
   * a timeout.
   */
  public void setResponse(HttpServletResponse response)
  {
    this.response = response;
  }

  ////////////////////////////////////////////////////////////////
  //  Job
  ////////////////////////////////////////////////////////////////

  @Override
  public void run(Context cx)
    throws Exception
  {
    // Decides in the finally block whether the zip is finished or an HTTP error is sent.
    boolean success = false;

    if (bacnet == null) throw new IllegalStateException("Must submit thru BacnetNetwork.submitDeviceManagerJob()");
    // A null params returns before any device traffic, so END_BACKUP is not sent in this case.
    if (params == null) return;

    progress(0);
    if (logger.isLoggable(Level.FINE)) logger.fine("Backing up device at " + params.getDeviceAddress() + "...");

    ZipOutputStream zipOutDownload = null;

    // An empty secret leaves password null, so both reinitialize requests pass null rather than an
    // empty string.
    String password = null;
    final String pw = AccessController.doPrivileged((PrivilegedAction<String>) params.getPassword()::getValue);
    if (pw.length() > 0) password = pw;

    // read the existing backupFailureTimeoutOrig value of the target device IFF we intend to alter it
    int backupFailureTimeoutOrig = -1; // Start out with illegal value of -1
    boolean resetTimeout = false; // Don't want to reset the timeout at finish unless we write to it

    try
    {
      // first check protocol revision & vendor ID
      long protRev = 0;
      long vendorId = 0;
      // Each read falls back to 0 on failure. A failed vendor read therefore never selects the
      // offset IDs below.
      try
      {
        protRev = AsnUtil.fromAsnUnsignedInteger(
          client().readProperty(params.getDeviceAddress(), params.getDeviceId(),
                                139)); // Protocol_Revision
      }
      catch (Exception e)
      {
        log().message("Protocol Revision cannot be determined: " + e);
      }

      progress(2);
      try
      {
        vendorId = AsnUtil.fromAsnUnsignedInteger(
          client().readProperty(params.getDeviceAddress(), params.getDeviceId(),
                                120)); // Vendor_Identifier
      }
      catch (Exception e)
      {
        log().message("Vendor ID cannot be determined: " + e);
      }

      progress(4);

      //now check backupAndRestoreState (338)
      int brState = 5;
      boolean useTridiumIds = false;
      // Devices with revision below 10 and vendor ID 36 have the backup state read through propId
      // with a 1000 offset, so 338 becomes 1338.
      if (protRev < 10 && vendorId == 36)
      {
        useTridiumIds = true;
      }

      // readBRProp returns -1 when the property can't be read. hasBRState is then false, and
      // monitoring after START_BACKUP is skipped.
      brState = readBRProp(338,
                           useTridiumIds,
                           -1, // not found
                           9); // enumerated
      boolean hasBRState = brState >= 0;

      // States 1 through 4 abort before anything is written to the device. Values 0, 5 and -1 go
      // on.
      if ((brState > 0) && (brState < 5))
        throw new IllegalStateException("Cannot backup device; BackupAndRestoreState "
                                        + BBacnetBackupState.tag(brState) + " is not IDLE!");

      progress(6);

      // read Backup_Failure_Timeout (153)
      try
      {
        // Always uses the standard ID because the flag passed to propId is false, whatever
        // useTridiumIds holds.
        backupFailureTimeoutOrig = (int) AsnUtil.fromAsnUnsignedInteger(
          client().readProperty(params.getDeviceAddress(), params.getDeviceId(), propId(153,
                                                                                              false)));

        // only restore the original timeout at the end if it could be read
        resetTimeout = true;
      }
      catch (BacnetException be)
      {
        log().message("Could not read Backup_Failure_Timeout property:" + be);
      }

      // Write the Backup_Failure_Timeout property
      try
      {
        // A 90-second timeout is written to the standard ID 153 whether or not the offset IDs were
        // chosen.
        final int backupFailureTimeoutNew = 90;
        client().writeProperty(params.getDeviceAddress(), params.getDeviceId(),
                               153,
                               AsnUtil.toAsnUnsigned(backupFailureTimeoutNew));
        log().message("Successful write to Backup_Failure_Timeout property: " + backupFailureTimeoutNew + 's');
      }
      catch (BacnetException be)
      {
        resetTimeout = false; // the property is not writable, so there is nothing to restore
        log().message("Could not write Backup_Failure_Timeout property: " + be);
      }

      progress(10);

      // send START_BACKUP command
      log().message("Sending START_BACKUP command...");

      // If this throws, the catch block reports the failure and the finally block still sends
      // END_BACKUP.
      client().reinitializeDevice(params.getDeviceAddress(),
                                  BBacnetReinitializedDeviceState.startBackup,
                                  password, params.getCharacterSet());

      progress(12);
      if (hasBRState) // only when the device reported Backup_And_Restore_State
      {
        //monitor Backup_And_Restore_State, waiting for PREPARED
        log().message("Monitoring Backup_And_Restore_State...");
        brState = readBRProp(338,
                             useTridiumIds,
                             -1, // not found
                             9); // enumerated
        long waitStart = Clock.ticks();
        long waitTime = 0L;
        // Exits only on state 3. Otherwise the loop runs until a cancel or a failure state ends
        // it.
        while (brState != 3)
        {
          log().message("Waiting for device backup preparation to complete (" + waitTime / 1000 + " sec)...");

          try
          {
            // Polls every 5 seconds. An interrupt only shortens the current sleep, and the loop
            // continues.
            Thread.sleep(5000L);
          }
          catch (InterruptedException e)
          {
          }

          // Lets a user cancel end the wait. The exception passes through the catch and finally
          // blocks like any other failure.
          checkCancel(lex.getText("backup.canceled"));

          // Elapsed milliseconds are shown as whole seconds on the next pass, so 12000 ms prints
          // as 12 sec.
          waitTime = Clock.ticks() - waitStart;

          brState = readBRProp(338,
                               useTridiumIds,
                               -1, // not found
                               9); // enumerated

          // An unreadable state (-1) or state 5 ends the wait as a backup failure.
          if ((brState == -1) ||
              (brState == 5))
          {
            throw new RuntimeException("BACKUP_FAILURE received from device: unable to enter backup mode!");
          }
        }
      }

      progress(15);
      // read Configuration_Files (154)
      log().message("Reading Configuration_Files...");

      // Reading array index 0 of Configuration_Files returns the number of entries, which sizes
      // the identifier array.
      int idsLen = AsnUtil.fromAsnUnsignedInt(
        client().readProperty(params.getDeviceAddress(), params.getDeviceId(),
                              154, 0));

      // cancel support
      checkCancel(lex.getText("backup.canceled"));

      BBacnetObjectIdentifier[] configurationFileIds = new BBacnetObjectIdentifier[idsLen];
      byte[] val = client().readProperty(params.getDeviceAddress(), params.getDeviceId(),
                                         154);

      // The whole array is read and decoded separately. A count that disagrees with the decoded
      // list aborts the backup.
      BValue[] ids = AsnUtil.fromAsn(val);
      if (ids.length != configurationFileIds.length)
        throw new BajaRuntimeException("ids.length=" + ids.length + ", configFileIds.length=" + configurationFileIds.length);

      progress(20);

      if (waitForResponse)
      {
        // wait until setResponse() supplies the download stream
        int counter = 0;
        // Sleeps one second per pass and throws once the counter passes 10, so the wait lasts
        // about eleven seconds at most.
        while (response == null)
        {
          Thread.sleep(1000);
          if (++counter > 10) throw new Exception("Waiting for Download Stream took too long");
        }
        // The zip is written straight into the servlet output stream with deflate at the best
        // compression level.
        zipOutDownload = new ZipOutputStream(response.getOutputStream());
        zipOutDownload.setMethod(ZipOutputStream.DEFLATED);
        zipOutDownload.setLevel(Deflater.BEST_COMPRESSION);
      }

      progress(25);
      BFileSystem fs = BFileSystem.INSTANCE;

      for (int i = 0; i < configurationFileIds.length; i++)
      {
        checkCancel(lex.getText("backup.canceled"));

        // Each decoded element is cast to an object identifier, so any other element type fails
        // the backup here.
        configurationFileIds[i] = (BBacnetObjectIdentifier) ids[i];

        // The File_Name is read from the file object itself, not from the device object.
        String fileName = AsnUtil.fromAsnCharacterString(
          client().readProperty(params.getDeviceAddress(), configurationFileIds[i],
                                77)); // File_Name

        BBacnetDevice dev = bacnetAws.lookupDeviceById(params.getDeviceId());
        byte[] b = BBacnetFile.readFile(dev, configurationFileIds[i]);

        // Index and instance are appended to avoid name clashes, so "config" with instance 3 at
        // index 0 becomes "config_3_0".
        String fullFileName = fileName
                              + "_" + configurationFileIds[i].getInstanceNumber()
                              + "_" + i; // safety & uniqueness

        // stream into the zip download if there is one, otherwise write to the file system
        if (zipOutDownload != null)
        {
          logger.fine("writing file from BackupJob to stream");
          zipOutDownload.putNextEntry(new ZipEntry(fullFileName));
          zipOutDownload.write(b);
          // Complete the entry
          zipOutDownload.closeEntry();
          logger.fine("BackupJob stream complete");
        }
        else
        {
          //normal export without streaming

          FilePath dir = toFilePath(params.getBaseDirectory().normalize());

          if (logger.isLoggable(Level.FINE))
          {
            logger.fine("fileId:" + configurationFileIds[i] +
                        " fileName=" + fileName +
                        " dir=" + dir);
          }
          // Files go into a per-device subdirectory under the configured base directory.
          dir = dir.merge(params.getDeviceDirectoryName());

          if (logger.isLoggable(Level.FINE)) logger.fine("  dir->" + dir);

          FilePath fp = dir.merge(fullFileName);
          if (logger.isLoggable(Level.FINE)) logger.fine("fp=" + fp);

          // Rejects device-supplied names that contain a ".." segment or that resolve outside the
          // device directory, before anything is written.
          if (!isInsideDirectory(dir, fp, fullFileName))
            throw new BajaRuntimeException("Invalid File_Name for " + configurationFileIds[i] + ": " + fileName);

          final FilePath fp2 = fp;
          final byte b2[] = b;

          // makeFile runs with elevated privileges, and try-with-resources closes the stream even
          // when the write fails.
          AccessController.doPrivileged(
            (PrivilegedExceptionAction<Void>) () -> {
              BIFile file = fs.makeFile(fp2, cx);
              try (OutputStream out = file.getOutputStream())
              {
                out.write(b2);
              }
              return null;
            });

          // Maps file i of n onto the 25 to 100 progress range. This runs only on the file-system
          // path.
          progress(i, configurationFileIds.length, 25, 100);
        }
      }
      log().success("Finished Backup Procedure!");
      success = true;
    }
    catch (Exception e)
    {
      // Adds a failureCause slot and marks the job log failed, then rethrows so the job itself
      // ends in failure.
      logger.log(Level.INFO, "Exception backing up device: " + e, e);
      String msg = MessageFormat.format(lex.getText("backup.fail"), e);
      add("failureCause", BString.make(e.toString()));
      log().failed(msg);
      throw e;
    }
    finally
    {
      try
      {
        // send END_BACKUP
        log().message("Sending END_BACKUP command...");

        // END_BACKUP is sent on success and on failure. An error here is only logged, so it never
        // hides the original exception.
        client().reinitializeDevice(params.getDeviceAddress(),
                                    BBacnetReinitializedDeviceState.endBackup,
                                    password, params.getCharacterSet());
      }
      catch (Exception e)
      {
        logger.log(Level.INFO, "Exception occurred in sending END_BACKUP command: " + e, e);
        log().failed("Exception occurred in sending END_BACKUP command!");
      }

      // Restores the timeout only after both reading and writing it succeeded, so the device keeps
      // its own value otherwise.
      if (resetTimeout) resetBackupFailureTimeout(backupFailureTimeoutOrig);

      // A successful run completes the zip. A failed run answers the HTTP request with 404
      // instead.
      if (response != null)
      {
        if (success)
        {
          zipOutDownload.finish();
          zipOutDownload.close();
        }
        else
        {
          response.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
        response = null;
      }
    }
  }

  /**
   * A failed restore is only logged and never changes the job result.
   */
  private void resetBackupFailureTimeout(int backupFailureTimeoutOrig)
  {
    // write back the original value
    try
    {
      client().writeProperty(params.getDeviceAddress(), params.getDeviceId(),
                             153,
                             AsnUtil.toAsnUnsigned(backupFailureTimeoutOrig));
      log().message("Successful reset of Backup_Failure_Timeout property to " + backupFailureTimeoutOrig + 's');
    }
    catch (Exception e)
    {
      // log the failure, but it's really ok .....
      log().message("Failed to reset Backup_Failure_Timeout property to " + backupFailureTimeoutOrig + "s: " + e);
    }
  }

////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

  /**
   * Checks that a file name read from the device resolves to a location
   * within the backup directory.
   */
  private static boolean isInsideDirectory(FilePath dir, FilePath fp, String name)
  {
    // Splits on both forward and back slashes, so a ".." hidden behind either separator is caught.
    for (String segment : name.split("[/\\\\]"))
      if (segment.equals("..")) return false;

    // With an empty base directory, only the ".." check applies.
    String base = dir.getBody();
    if (base == null || base.isEmpty()) return true;
    // The trailing slash stops a base such as "/backup" from matching a path such as
    // "/backupX/file".
    if (!base.endsWith("/")) base += "/";
    String body = fp.getBody();
    return body != null && body.startsWith(base);
  }

  /**
   * Returns the first FilePath query in the ord and throws IllegalStateException when the ord has
   * none.
   */
  public static FilePath toFilePath(BOrd ord)
  {
    OrdQuery[] q = ord.parse();
    for (int i = 0; i < q.length; i++)
      if (q[i] instanceof FilePath) return (FilePath) q[i];
    throw new IllegalStateException();
  }

  /**
   * Private helper for reading backupAndRestoreState, et. al.
   */
  private int readBRProp(int propId, boolean useTridium, int defValue, int asnType)
  {
    // The name is used only in the error message, with a suffix that marks offset IDs.
    String propName = BBacnetPropertyIdentifier.tag(propId);
    if (useTridium) propName += " (Niagara)";

    int ret = defValue;

    try
    {
      // Only ASN types 2 and 9 are handled. Any other value throws, and the catch below turns that
      // into defValue.
      switch (asnType)
      {
        case 2: // unsigned
          ret = (int) AsnUtil.fromAsnUnsignedInteger(
            client().readProperty(params.getDeviceAddress(), params.getDeviceId(),
                                  propId(propId, useTridium)));
          break;

        case 9: // enumerated
          ret = AsnUtil.fromAsnEnumerated(
            client().readProperty(params.getDeviceAddress(), params.getDeviceId(),
                                  propId(propId, useTridium)));
          break;

        default:
          throw new IllegalArgumentException("invalid asnType supplied to readBRProp:" + asnType);
      }
    }
    catch (Exception e)
    {
      // Any read or decode failure is logged, and the caller gets defValue.
      log().message("Error reading " + propName + ":" + e);
    }
    return ret;
  }

  /**
   * Private helper for handling propIds that may be standard, or TI variety
   */
  private int propId(int basePropId, boolean useTridium)
  {
    // With useTridium true, 153 becomes 1153. Otherwise the ID passes through unchanged.
    return useTridium ? basePropId + 1000 : basePropId;
  }

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  static Lexicon lex = Lexicon.make("bacnetAws");

}
