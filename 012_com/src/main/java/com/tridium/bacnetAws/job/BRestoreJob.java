/*
 * Restores a remote BACnet device's configuration files from backups by following the device's
 * restore sequence. run reads the protocol revision and vendor identifier to decide whether
 * backup-and-restore properties use the offset ids from propId, checks that the device is not
 * busy, and sets a fixed backup failure timeout. It then sends START_RESTORE, waits for the device
 * to be ready, and writes each file listed in Configuration_Files from either a zip stream or a
 * local directory. Finally it restores the original timeout, sends END_RESTORE and waits for
 * completion. Any failure sends ABORT_RESTORE and rethrows.
 */
package com.tridium.bacnetAws.job;

import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.job.BDeviceManagerJob;
import com.tridium.bacnetAws.BBacnetAwsNetwork;
import com.tridium.bacnetAws.datatypes.BRestoreConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.config.BBacnetFile;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetBackupState;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.enums.BBacnetReinitializedDeviceState;
import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.FileUtil;
import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType
public class BRestoreJob
  extends BDeviceManagerJob
{
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BRestoreJob.class);

  /** Required; For internal use only. */
  public BRestoreJob()
  {
  }
  
  /**
   * @param bacnet The parent bacnet network.
   * @param params The device restore parameters.
   */
  public BRestoreJob(BBacnetAwsNetwork bacnet, BRestoreConfig params)
  {
    super(bacnet);
    // The network is kept as the AWS network type so that lookupDeviceById can be called on it
    // while files are written.
    this.bacnetAws = bacnet;
    this.params = params;
  }
  
  public BRestoreJob(BBacnetAwsNetwork bacnet, BRestoreConfig params,
                     InputStream is)
  {
    this(bacnet, params);
    // A non-null stream selects the zip-based restore in run. Without it, files come from the
    // configured local directory.
    this.inputStream = is;
  }
  
  @Override
  public void run(Context cx)
    throws Exception
  {
    if (bacnet == null)
    {
      throw new IllegalStateException("Must submit thru BacnetNetwork.submitDeviceManagerJob()");
    }
    
    if (params == null)
    {
      return;
    }
    progress(0);
    
    if (logger.isLoggable(Level.FINE))
    {
      logger.fine("Restoring device at " + params.getDeviceAddress() + "...");
    }
    String password = null;
    // An empty password becomes null and the read runs under doPrivileged, as in the other device
    // jobs.
    String pw = AccessController.doPrivileged((PrivilegedAction<String>)params.getPassword()::getValue);
    if (pw.length() > 0)
    {
      password = pw;
    }

    // The saved original and the resetTimeout flag let both the success path and the failure
    // handler put the device's Backup_Failure_Timeout back. The value -1 only marks that nothing
    // was read.
    int backupFailureTimeoutOrig = -1;
    boolean resetTimeout = false;
    
    try
    {
      // Both values stay 0 when their read fails, which keeps useTridiumIds false.
      long protRev = 0l;
      long vendorId = 0l;
      
      try
      {
        // Protocol_Revision
        protRev = AsnUtil.fromAsnUnsignedInteger(client().readProperty(params.getDeviceAddress(), params.getDeviceId(), 
                                           139));
      }
      catch (Exception e)
      {
        log().message("Protocol Revision cannot be determined: " + e);
      }
      progress(2);
      try
      {
        // Vendor_Identifier
        vendorId = AsnUtil.fromAsnUnsignedInteger(client().readProperty(params.getDeviceAddress(), params.getDeviceId(), 
                                       120));
      }
      catch (Exception e)
      {
        log().message("Vendor ID cannot be determined: " + e);
      }
      progress(4);
      int brState = 6;
      boolean useTridiumIds = false;
      boolean hasBRState = false;
      
      // Only a device reporting a protocol revision below 10 together with vendor identifier 36
      // gets the offset ids, so each backup-and-restore property is then read as its id plus 1000.
      if (protRev < 10l && vendorId == 36l)
      {
        useTridiumIds = true;
      }
      
      // Backup_And_Restore_State, enumerated
      brState = readBRProp(338, useTridiumIds, -1, 9);
      // readBRProp returns -1 when the read fails, so a device without the property has hasBRState
      // false and both state-polling loops are skipped. States 1 through 4 abort before anything
      // is sent: a reading of 2 throws here, while 0 or 5 continues.
      hasBRState = brState >= 0;
      if (brState > 0 && brState < 5)
      {
        throw new IllegalStateException("Cannot restore device; BackupAndRestoreState "
                                         + BBacnetBackupState.tag(brState)
                                         + " is not IDLE!");
      }
      progress(6);
      
      ///////////////////////////////////////
      // Read and Set Backup_Failure_Timeout
      ///////////////////////////////////////

      try
      {

        // The read uses the standard id even when offset ids are in effect. resetTimeout becomes
        // true only once the original value is known.
        backupFailureTimeoutOrig = (int)AsnUtil.fromAsnUnsignedInteger(client()
            .readProperty(params.getDeviceAddress(), params.getDeviceId(),
                          propId(153, false)));
        resetTimeout = true;//worked, need to reset.
      }
      catch (BacnetException e)
      {
        log().message(
            "Could not read Backup_Failure_Timeout property:" + e);
      }

      try
      {
        // fixed timeout in seconds
        int backupFailureTimeoutNew = 90;
        // The write comes after the read so the old value is already saved. If the write fails,
        // resetTimeout is cleared because there is nothing to undo.
        client()
            .writeProperty(params.getDeviceAddress(), params.getDeviceId(),
                           153,
                           AsnUtil.toAsnUnsigned(backupFailureTimeoutNew));
        log().message(
            "Successful write to Backup_Failure_Timeout property: "
            + backupFailureTimeoutNew + 's');
      }
      catch (BacnetException e)
      {
        resetTimeout = false;
        log().message(
            "Could not write Backup_Failure_Timeout property:" + e);
      }
      progress(10);

      
      // read the device's restore completion time, unsigned
      long restoreCompletionTime = 60l;
      if (hasBRState)
      {
        // Without the state property the 60 s default is kept, and a failed read also returns 60.
        // The value is turned into milliseconds below, so 60 becomes 60000, and it bounds the
        // completion wait.
        restoreCompletionTime = readBRProp(340, useTridiumIds, 60, 2);
      }
      restoreCompletionTime *= 1000l;//convert seconds to ms
      
      progress(12);
      

      log().message("Sending START_RESTORE command...");
      // From this command on, any exception reaches the catch block, which sends ABORT_RESTORE.
      client().reinitializeDevice(params.getDeviceAddress(), 
                          BBacnetReinitializedDeviceState.startRestore, 
                          password, 
                          params.getCharacterSet());
      progress(14);
      
      // now monitor the Backup_And_Restore_State property until the device is ready
      if (hasBRState)
      {
        log().message("Monitoring Backup_And_Restore_State...");
        brState = readBRProp(338, useTridiumIds, -1, 9);

        long waitStart = Clock.ticks();
        long waitTime = 0L;
        // This loop waits for state 4 and has no timeout of its own. It ends only on that state,
        // on cancel, or on state -1 or 6.
        while (brState != 4)
        {
          log().message("Waiting for device restore preparation to complete (" + (waitTime/1000L) + " sec)...");
          try
          {
            Thread.sleep(5000);
          }
          catch (InterruptedException ie) {}// ignore...
          
          // stop if the job was canceled
          checkCancel(lex.getText("restore.canceled"));
          waitTime = Clock.ticks() - waitStart;
          brState = readBRProp(338, useTridiumIds, -1, 9);
          // -1 also stands for a failed read, so a read error during the wait ends the restore as
          // a failure.
          if (brState == -1 || brState == 6)
          {
            throw new RuntimeException("RESTORE_FAILURE received from device: unable to enter restore mode!");
          }
        }
      }

      progress(20);
      
      // now read Configuration_Files to get the list of config files
      log().message("Reading Configuration_Files list...");
      // Reading array index 0 returns the element count, which sizes the id and name arrays. The
      // full array is then read and must decode to the same number of values; for example, a count
      // of 3 with 2 decoded ids throws.
      int idsLen = AsnUtil.fromAsnUnsignedInt(client().readProperty(params.getDeviceAddress(), params.getDeviceId(), 
                                       154, 0));
      checkCancel(lex.getText("restore.canceled"));
      BBacnetObjectIdentifier[] configurationFileIds = new BBacnetObjectIdentifier[idsLen];

      byte[] val = client().readProperty(params.getDeviceAddress(), params.getDeviceId(), 
                               154);
      
      String[] filenames = new String[idsLen];

      BValue[] ids = AsnUtil.fromAsn(val);
      if (ids.length != configurationFileIds.length)
      {
        throw new BajaRuntimeException("Length of Configuration_Files array:" 
                                        + ids.length 
                                        + ", reported length:" 
                                        + idsLen);
      }
  
      for (int i = 0; i < configurationFileIds.length; i++)
      {
        // Each decoded value is cast to an object identifier, and the list order is the order in
        // which files are written.
        configurationFileIds[i] = (BBacnetObjectIdentifier)ids[i];
      }
      
      progress(25);

      if (inputStream != null)
      {
        /////////////////////////////
        // 
        // Zip-based restore
        // 
        ////////////////////////////

        int count = 0;
        progress(45);
        
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        // An empty stream, or one that is not a zip, has no first entry and fails here.
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        if (zipEntry == null)
        {
          throw new RuntimeException("Zip based restore requires zip file");
        }
        
        for (; zipEntry != null ; zipEntry = zipInputStream.getNextEntry())
        {
          checkCancel(lex.getText("restore.canceled"));

          BBacnetDevice dev = bacnetAws.lookupDeviceById(params.getDeviceId());

          String fileName = zipEntry.getName();
          // Each entry name must end in _instance_index matching its position. For entry 0 named
          // cfg_17_0, the first Configuration_Files id must have instance 17 and the index must be
          // 0; any other name, order or instance throws.
          int[] order = getFileSuffix(fileName);
          
          if (configurationFileIds[count].getInstanceNumber() != order[0]
              || order[1] != count)
          {
            throw new RuntimeException("Zip based Restore requires files in original backup order 'fileName_Instance_Index': "
                                       + fileName);
          }
          
          ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
          log().message("Reading local file data from " + fileName);
          // The pipe copies the current entry's bytes, and the next getNextEntry call moves on to
          // the following entry.
          FileUtil.pipe(zipInputStream, outputStream);
          
          log().message("Writing remote file data to " + fileName);
          // download the file into the remote device
          BBacnetFile.writeFile(dev, configurationFileIds[count], outputStream.toByteArray());
          // Progress moves through the 45 to 90 band as entries are written.
          progress(count, configurationFileIds.length, 45, 90);
          count++;
        }
        // The loop stops at the last entry, so having fewer entries than remote files is only
        // detected here, after the loop.
        if (count != configurationFileIds.length)
        {
          throw new RuntimeException("Zip based Restore requires " + configurationFileIds.length
                                     + " files, found " + count);
        }
      }
      else
      {

      /////////////////////////////
      // 
      // Local File based restore
      // 
      ////////////////////////////

        // read the Object_Name of each remote file object
        BFileSystem fs = BFileSystem.INSTANCE;
        

        for (int i = 0; i < configurationFileIds.length; i++)
        {
          checkCancel(lex.getText("restore.canceled"));
          log().message("Reading Object_Name for Configuration_Files[" + i + "] (" + configurationFileIds[i] + ")");
          // The remote Object_Name values are used only in the log messages written when each file
          // is sent.
          String fileName = AsnUtil.fromAsnCharacterString(client().readProperty(params.getDeviceAddress(), configurationFileIds[i], 
                                                 77));
          filenames[i] = fileName;
          progress(i, configurationFileIds.length, 25, 40);
        }
    
        checkCancel(lex.getText("restore.canceled"));
        // first, resolve the specified directory on the local host:
        FilePath dirfp = toFilePath(params.getDirectory().normalize());
        BDirectory dir = fs.makeDir(dirfp);
        
        BIFile[] backupFiles = dir.listFiles();
        // The counts must match exactly because files are paired to remote ids by position after
        // sorting.
        if (backupFiles.length != configurationFileIds.length)
        {
          throw new BajaRuntimeException("Cannot restore: found " + backupFiles.length
                                         + " backup file(s) in directory " + params.getDirectory() +
                                         ", but " + configurationFileIds.length + " file(s) are exposed on the remote device!");
        }
        progress(45);
        
        // local files are sorted by their numeric suffix to match the remote order
        SortUtil.sort(backupFiles, backupFiles, backupFileComparator);
        // After sorting, local file i is written into Configuration_Files[i]. With names a_3_0,
        // a_5_1 and a_4_2, the one ending in 0 goes to the first remote id. The instance token is
        // not checked on this path.
        for (int i = 0; i < backupFiles.length; i++)
        {
          checkCancel(lex.getText("restore.canceled"));
          BIFile f = backupFiles[i];
          if (logger.isLoggable(Level.FINE))
          {
              logger.fine("file #" + i  + ": remote fileId:" + configurationFileIds[i] 
                           + "; local fileName=" + f.getFileName());
          }
          // first read the local file data
          log().message("Reading local file data from " + f.getFileName());
          byte[] b = f.read();

          log().message("Writing remote file data to " + filenames[i]);
          // download the file into the remote device
          BBacnetDevice dev = bacnetAws.lookupDeviceById(params.getDeviceId());
          BBacnetFile.writeFile(dev, configurationFileIds[i], b);
          progress(i, configurationFileIds.length, 45, 90);
        }
      }

      // On the success path the timeout is restored before END_RESTORE is sent.
      if (resetTimeout)
      {
        resetBackupFailureTimeout(backupFailureTimeoutOrig);
      }
      
      // now, send the END_RESTORE command! 
      log().message("Sending END_RESTORE command...");
      // END_RESTORE is sent whether or not the device has the state property.
      client().reinitializeDevice(params.getDeviceAddress(), 
                          BBacnetReinitializedDeviceState.endRestore, 
                          password, 
                          params.getCharacterSet());

      progress(95);
      
      if (hasBRState)
      {
        brState = readBRProp(338, useTridiumIds, -1, 9);
        
        long waitStart = Clock.ticks();
        // waitTime is the time elapsed since waitStart and is compared to a duration.
        long waitTime = 0L;
        // The wait stops when the state reads 0 or the completion time passes. Running out of time
        // does not throw, and the job still reports success.
        while (waitTime < restoreCompletionTime && brState != 0)
        {
          log().message("Waiting for device restore completion (" + (waitTime/1000L) + " sec)...");
          try
          {
            Thread.sleep(5000);
          }
          catch (InterruptedException ie) {}// ignore...
          
          // Cancellation is detected here through isAlive rather than checkCancel, and is raised
          // with the lexicon's cancel text.
          if (!isAlive())
          {
            throw new BajaRuntimeException(lex.getText("restore.canceled"));
          }
  
          waitTime = Clock.ticks() - waitStart;
          brState = readBRProp(338, useTridiumIds, -1, 9);
          if (brState == -1 || brState == 6)
          {
            throw new RuntimeException("RESTORE_FAILURE received from device!");
          }
        }
      }

      log().success("Finished Restore Procedure!");
      
      // The completion time passed to the message is already in milliseconds.
      String msg = MessageFormat.format(lex.getText("restore.completion"), restoreCompletionTime);
      log().message(msg);
        
    }
    catch (Exception e)
    {
      // Failure handling first records the cause on the job and then tries ABORT_RESTORE. An error
      // from that send is only logged, so the original exception is the one rethrown.
      logger.log(Level.INFO, "Exception restoring device: " + e, e);
      String msg = MessageFormat.format(lex.getText("restore.fail"), e);
      add("failureCause", BString.make(e.toString()));
      log().failed(msg);
      try
      {
        log().message("Sending ABORT_RESTORE command...");
        client().reinitializeDevice(params.getDeviceAddress(), 
                            BBacnetReinitializedDeviceState.abortRestore, 
                            password, 
                            params.getCharacterSet());
      }
      catch (Exception ee)
      {
        logger.log(Level.INFO, "Exception occurred in sending ABORT_RESTORE command: " + ee, ee);
        log().failed("Exception occurred in sending ABORT_RESTORE command!");
      }
      // The timeout reset also runs here when the value was changed, since the failure can occur
      // before the success-path reset.
      if (resetTimeout)
      {
        resetBackupFailureTimeout(backupFailureTimeoutOrig);
      }
      
      throw e;
    }
  }

  private void resetBackupFailureTimeout(int backupFailureTimeoutOrig)
  {
    try
    {
      // Write errors are caught and logged, so a failed reset never replaces the outcome of the
      // restore.
      client()
          .writeProperty(params.getDeviceAddress(), params.getDeviceId(),
                         153,
                         AsnUtil.toAsnUnsigned(backupFailureTimeoutOrig));
      log().message(
          "Successful reset of Backup_Failure_Timeout property to "
          + backupFailureTimeoutOrig + 's');
    }
    catch (Exception e)
    {
      log().message("Failed to reset Backup_Failure_Timeout property to "
                    + backupFailureTimeoutOrig + "s: " + e);
    }
  }

  public static FilePath toFilePath(final BOrd ord)
  {
    // Returns the first FilePath among the ord's parsed queries. An ord with none throws
    // IllegalStateException with no message.
    OrdQuery[] q = ord.parse();
    for(int i=0; i<q.length; ++i)
    {
      if (q[i] instanceof FilePath)
      {
        return (FilePath)q[i];
      }
    }
    throw new IllegalStateException();
  }
  
  
  /**
   * Reads one backup-and-restore property of the device as unsigned (asnType 2) or enumerated
   * (asnType 9), using the offset id when useTridium is set. Any failure is logged with the
   * property name and yields defValue. This includes an unsupported asnType, because that
   * exception is thrown inside the try.
   */
  private int readBRProp(int propId, boolean useTridium, int defValue, int asnType)
  {
    String propName = BBacnetPropertyIdentifier.tag(propId);
    if (useTridium)
    {
      propName += " (Niagara)";
    }
    
    int ret = defValue;
    try
    {
      switch (asnType)
      {
        case 2: // unsigned
          ret = (int)AsnUtil.fromAsnUnsignedInteger(client()
              .readProperty(params.getDeviceAddress(), params.getDeviceId(),
                            propId(propId, useTridium)));
          break;
          
        case 9: // enumerated
          ret = AsnUtil.fromAsnEnumerated(client().readProperty(
              params.getDeviceAddress(), params.getDeviceId(),
              propId(propId, useTridium)));
          break;
        default:
          throw new IllegalArgumentException(
              "invalid asnType supplied to readBRProp:" + asnType);
      }
    }
    catch (Exception e)
    {
      log().message("Error reading " + propName + ":" + e);
    }
    return ret;
  }
  
  /**
   * Maps a standard property id to its offset form: 338 becomes 1338 when useTridium is true, and
   * is otherwise returned unchanged.
   */
  private int propId(int basePropId, boolean useTridium)
  {
    return useTridium ? basePropId + 1000 : basePropId;
  }
  
  static Lexicon lex = Lexicon.make("bacnetAws");
  
  /**
   * The parameters used to send this job.
   */
  private BRestoreConfig params;

  private BBacnetAwsNetwork bacnetAws;
  private InputStream inputStream;
  
  /**
   * One comparator instance per job, used only to sort the local backup files.
   */
  private BackupFileComparator backupFileComparator = new BackupFileComparator();
  
  /**
   * compares the numerical suffix of backup file names
   */
  class BackupFileComparator
      implements Comparator<Object>
  {
    /**
     * Compares the last underscore-separated token of each file name as an integer, and names need
     * at least three tokens. For backup_12_3 against backup_12_1 the result is 3 - 1 = 2. Any
     * parse or format error is rethrown as ClassCastException.
     */
    public int compare(Object o1, Object o2)
    {
      if (!(o1 instanceof BIFile))
      {
        throw new ClassCastException(
            "BackupFileComparator only compares BIFiles");
      }
      if (!(o2 instanceof BIFile))
      {
        throw new ClassCastException(
            "BackupFileComparator only compares BIFiles");
      }
      
      try
      {
        BIFile f1 = (BIFile)o1;
        BIFile f2 = (BIFile)o2;
        StringTokenizer st = new StringTokenizer(f1.getFileName(), "_");

        int tokens = st.countTokens();
        if (tokens < 3)
        {
          throw new IllegalArgumentException("invalid backup file for comparison:"
                                             + f1.getFileName());
        }
        for (int i = 0; i < tokens - 1; i++)
        {
          st.nextToken();
        }
        
        int order1 = Integer.parseInt(st.nextToken());
        st = new StringTokenizer(f2.getFileName(), "_");

        tokens = st.countTokens();
        if (tokens < 3)
        {
          throw new IllegalArgumentException("invalid backup file for comparison:"
                                             + f2.getFileName());
        }
        for (int i = 0; i < (tokens - 1); i++)
        {
          st.nextToken();
        }
        int order2 = Integer.parseInt(st.nextToken());
        
        return order1 - order2;
      }
      catch (Exception e)
      {
        throw new ClassCastException("BackupFileComparator cannot compare:"
                                     + e.toString());
      }
    }
  }
  
  /**
   * Splits a zip entry name on underscores and returns the second-to-last token as the object
   * instance and the last as the file index, so dev_17_2 gives {17, 2}. Fewer than three parts
   * throws, and a non-numeric part throws NumberFormatException.
   */
  private int[] getFileSuffix(String fileName)
  {
    int[] order = new int[2];
    String[] split = fileName.split("_");
    if (split.length < 3)
    {
      throw new IllegalArgumentException("invalid backup file for comparison:"
                                         + fileName);
    }
    order[0] = Integer.parseInt(split[split.length - 2]);
    order[1] = Integer.parseInt(split[split.length - 1]);
    return order;
  }
  
}
