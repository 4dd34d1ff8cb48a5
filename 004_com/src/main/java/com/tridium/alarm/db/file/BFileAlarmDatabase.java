/*
 * Keeps alarms in a single alarm.adb file held by an AlarmStore, and hands out
 * FileAlarmDbConnection objects for reading and writing it. doOpen finds the database directory
 * from the platform service's runtime directory, or from a home-directory fallback. It then opens
 * the store with the capacity from the alarm service's file config, retries once after moving a
 * broken file aside, and registers a listener that tracks the data recovery service. doSave copies
 * the file into a platform archive, and setCapacity resizes and trims the open store. Capacity
 * changes are recorded with data recovery first; dataRecoveryRestore replays such records and
 * dataRecoverySpy summarises them.
 */
package com.tridium.alarm.db.file;

import com.tridium.dataRecovery.BDataRecoveryEmptyKey;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.archive.FileArchive;
import com.tridium.sys.Nre;
import com.tridium.sys.service.BServiceEvent;
import com.tridium.sys.service.ServiceListener;
import com.tridium.sys.service.ServiceManager;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.AlarmException;
import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmDbConfig;
import javax.baja.alarm.BAlarmService;
import javax.baja.dataRecovery.BIDataRecoveryService;
import javax.baja.dataRecovery.BIDataRecoverySource;
import javax.baja.dataRecovery.DataRecoveryServiceInFaultException;
import javax.baja.dataRecovery.IDataRecoveryRecord;
import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.FilePath;
import javax.baja.io.BIEncodable;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Alarm database backed by a local alarm file.
 *
 */
@NiagaraType
public class BFileAlarmDatabase extends BAlarmDatabase implements BIDataRecoverySource
{
  /*+ ------------------------------------------------------------ +*/
  /*+ Type                                                         +*/
  /*+ ------------------------------------------------------------ +*/

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileAlarmDatabase.class);

  /*+ ------------------------------------------------------------ +*/
  /*+                         BAlarmDatabase                       +*/
  /*+ ------------------------------------------------------------ +*/

  protected synchronized void assertOpen()
  {
    // Delegates to the base check while holding this database's monitor.
    super.assertOpen();
  }

  public AlarmDbConnection getDbConnection(Context cx)
  {
    // The permission check runs only when the context carries a user, so a null context or a
    // context without a user gets a connection unchecked.
    if ((cx != null) && (cx.getUser() != null))
    {
      if (!cx.getUser().getPermissionsFor(this).hasOperatorRead())
      {
        throw new AlarmException("user needs alarm space permissions");
      }
    }

    // The exception is thrown and caught only to capture a stack trace for the FINE log, which
    // shows who asked for a connection on the engine thread; the connection is still returned.
    if ((log.isLoggable(Level.FINE)) && (Thread.currentThread().getName().equals("Nre:Engine")))
    {
      try
      {
        throw new AlarmException("BFileAlarmDatabase.getDbConnection called from Nre:Engine Thread");
      }
      catch (AlarmException ae)
      {
        log.log(Level.FINE, "Potential Performance Degradation", ae);
      }
    }

    return new FileAlarmDbConnection(this, cx);
  }

  public void doOpen()
    throws IOException
  {
    try
    {
      // Everything runs privileged; an IOException thrown inside arrives wrapped in
      // PrivilegedActionException and is unwrapped again in the catch below.
      AccessController.doPrivileged(
        new PrivilegedExceptionAction<Object>()
        {
          public Object run() throws IOException
          {
            // The directory is resolved only on the first open, so a later reopen reuses the same
            // directory even if the platform settings have changed.
            if (dbDir == null)
            {
              try
              {
                BSystemPlatformService plat = (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
                // When the platform archives this id, the archive is extracted before the runtime
                // directory is read, which brings back the copy written by doSave.
                if (plat.archiveEnabled(ARCHIVE_ID))
                {
                  plat.extractArchive(ARCHIVE_ID);
                }
                String platPath = plat.getRuntimeDirectory(ARCHIVE_ID);
                BFileSpace fs = (BFileSpace)BOrd.make("file:").get();
                FilePath dbPath = new FilePath(platPath);
                // Existing or new, the directory must live in a local file store, because the cast
                // takes a plain java.io.File from it.
                BIFile checkDir = fs.findFile(dbPath);
                if (checkDir == null)
                {
                  BDirectory dir = fs.makeDir(dbPath);
                  dbDir = ((BLocalFileStore)dir.getStore()).getLocalFile();
                }
                else
                {
                  dbDir = ((BLocalFileStore)checkDir.getStore()).getLocalFile();
                }
              }
              catch (ServiceNotFoundException ex)
              {
                // Fallback directory without a platform service, for example user home /h and
                // station "s" give /h/stations/s/alarm.
                if (Sys.getStation() != null)
                {
                  log.warning("No system platform service available, using " +
                    "station home directory for alarm database root.");

                  dbDir = new File(Sys.getNiagaraUserHome().getAbsolutePath() + File.separatorChar + "stations" +
                    File.separatorChar + Sys.getStation().getStationName() + File.separatorChar + ARCHIVE_ID);
                }
                else
                {
                  log.warning("No system platform service available, using " +
                    "Niagara home directory for alarm database root.");
                  dbDir = new File(Nre.getNiagaraHome().getAbsolutePath() + File.separatorChar + ARCHIVE_ID);
                }
              }
            }

            // The directory may not exist yet on the fallback paths, so it is created here,
            // parents included.
            if (!dbDir.exists())
            {
              dbDir.mkdirs();
            }

            alarmFile = new File(dbDir, "alarm.adb");
            if (!alarmFile.exists())
            {
              // An empty file is created so that the existence test in the retry loop below sees a
              // file on the first failure.
              alarmFile.createNewFile();
            }

            // At most two open attempts. On the first failure an existing file is renamed aside
            // and the store is opened again on a fresh path. A second failure, or a first failure
            // with no file, ends the loop without throwing, and open still completes.
            int errorCount = 0;
            while (true)
            {
              try
              {
                BAlarmService alarmService = (BAlarmService)Sys.getService(BAlarmService.TYPE);
                BAlarmDbConfig cfg = alarmService.getAlarmDbConfig();
                // Capacity is taken from the alarm service's config only when it is a file config;
                // otherwise the current field value, 10000 by default, is used.
                if (cfg instanceof BFileAlarmDbConfig)
                {
                  BFileAlarmDbConfig config = (BFileAlarmDbConfig)cfg;
                  capacity = config.getCapacity();
                }
                alarmStore = new AlarmStore(alarmFile, capacity);
                alarmStore.open();
                break;
              }
              catch (Exception e1)
              {
                errorCount++;
                log.log(Level.SEVERE, "Cannot open alarm database.", e1);
                if ((alarmFile.exists()) && (errorCount != 2))
                {
                  // If saveErrorDb throws, the IOException leaves the loop and doOpen fails with
                  // it.
                  File recoveryFile = saveErrorDb();
                  if (recoveryFile != null)
                  {
                    log.log(Level.SEVERE,
                            "Old alarm database saved as " + recoveryFile.getAbsolutePath() + ".");
                  }
                }
                else
                {
                  break;
                }
              }
            }

            // Requires the alarm service; if it is missing, open fails here with
            // ServiceNotFoundException.
            alarmServiceOrd = Sys.getService(BAlarmService.TYPE).getOrdInSession();

            try
            {
              // The field stays null if the service is missing or disabled, which turns off
              // recording in setCapacity.
              dataRecoveryService = (BIDataRecoveryService)Sys.getService(BIDataRecoveryService.TYPE);
              if (!dataRecoveryService.isEnabled())
              {
                dataRecoveryService = null;
              }
            }
            catch (ServiceNotFoundException ex1)
            {
              // Do nothing.
            }

            // The listener keeps the data recovery field current as that service is added or
            // removed later.
            AccessController.doPrivileged(new PrivilegedAction<ServiceManager>()
            {
              public ServiceManager run()
              {
                return Nre.getServiceManager();
              }
            }).addServiceListener(serviceListener);

            return null;
          }
        });
    }
    catch (PrivilegedActionException e)
    {
      throw (IOException)e.getException();
    }
  }

  /**
   * Renames the current alarm file to a free alarm_error name and returns the new file. The scan
   * below throws once three names in the directory contain "error", so repeated failures do not
   * pile up copies.
   */
  private File saveErrorDb()
    throws IOException
  {
    // save error files (max 3)
    String[] dbFiles = dbDir.list();
    int count = 0;
    for (int i = 0; i < dbFiles.length; i++)
    {
      if (dbFiles[i].indexOf("error") != -1)
      {
        count++;
      }
      if (count == 3)
      {
        throw new IOException("Cannot create recovery file.  " + count + " recovery files already exist.");
      }
    }

    // Picks the first free name: alarm_error.adb, then alarm_error2.adb, alarm_error3.adb and so
    // on.
    File renameFile = new File(dbDir, "alarm_error.adb");
    if (renameFile.exists())
    {
      int index = 2;
      while (renameFile.exists())
      {
        renameFile = new File(dbDir, "alarm_error" + index + ".adb");
        index++;
      }
    }

    // On success alarmFile still names the old path, which now no longer exists.
    if (!alarmFile.renameTo(renameFile))
    {
      throw new IOException("Unable to create recovery file.");
    }
    else
    {
      return renameFile;
    }
  }

  /**
   * Writes the alarm file into the platform's file archive when archiving is enabled for this id;
   * with archiving off it does nothing.
   */
  public void doSave()
    throws IOException
  {
    try
    {
      BSystemPlatformService plat = (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
      if (plat.archiveEnabled(ARCHIVE_ID))
      {
        try
        {
          AccessController.doPrivileged(new PrivilegedExceptionAction<Object>()
          {
            public Object run() throws IOException
            {
              FileArchive archive = plat.createFileArchive(ARCHIVE_ID);
              String dbDirPath = dbDir.getAbsolutePath();
              // The archive entry name is the path below the database directory, for example dbDir
              // /d/alarm and file /d/alarm/alarm.adb give "alarm.adb".
              String relPath =alarmFile.getAbsolutePath().substring(dbDirPath.length() + 1);
              archive.writeFile(alarmFile, relPath);
              archive.close();
              return null;
            }
          });
        }
        catch (PrivilegedActionException e)
        {
          throw (IOException)e.getException();
        }
      }
    }
    catch (ServiceNotFoundException ex)
    {
      // A missing platform service is a hard failure here, unlike in doOpen, which falls back to a
      // home directory.
      log.severe("No system platform service available, cannot create alarm archive file.");
      throw new IOException("Could not create alarm archive file.");
    }
  }

  public void doFlush()
    throws IOException
  {
    // Relies on doOpen having set the store.
    alarmStore.flush();
  }

  public void doClose()
  {
    // Clearing the reference means the store must be reopened through doOpen before it is used
    // again.
    alarmStore.close();
    alarmStore = null;
  }

  /**
   * Update the database configuration.
   * @param config new alarm database configuration
   * @throws AlarmException error updating configuration or database
   */
  public void updateConfig(BAlarmDbConfig config, Property p)
    throws AlarmException
  {
    // Only a change to the capacity property of a file config is applied; any other property or
    // config type is ignored.
    if ((config instanceof BFileAlarmDbConfig) && (p.equals(BFileAlarmDbConfig.capacity)))
    {
      try
      {
        setCapacity(((BFileAlarmDbConfig)config).getCapacity());
      }
      catch (IOException ioe)
      {
        throw new AlarmException("Cannot update alarm database capacity.", ioe);
      }
    }
  }

/**
 * Set Capacity of the Alarm Store.
 * @param newCapacity
 * @throws IOException
 */
public void setCapacity(int newCapacity)
  throws IOException
{
  // An unchanged capacity writes no recovery record and leaves the store alone.
  if (capacity == newCapacity) return;

  DataRecoveryAlarmEvent event = null;
  try
  {
    // The change is recorded before it is applied, so the record can be replayed through
    // dataRecoveryRestore.
    if (dataRecoveryService != null)
    {
      event = new DataRecoveryAlarmEvent.CapacityChange(newCapacity);
      if (dataRecoveryLog.isLoggable(Level.FINE))
      {
        dataRecoveryLog.fine("Recording alarm event '" + event + "'");
      }

      dataRecoveryService.append((BIDataRecoverySource) this, EMPTY_KEY, event.encode());
    }
  }
  catch (DataRecoveryServiceInFaultException drsife)
  {
    // A faulted service stops all further recording until the service listener sets the field
    // again.
    dataRecoveryService = null;
    dataRecoveryLog.log(Level.WARNING,
                        "DataRecoveryService in fault, could not append alarm event '" + event + "'. "
                        + "Stopped data recovery alarm recording.",
                        drsife);
  }
  catch (Throwable e)
  {
    // Any other failure is only logged; the capacity change still goes ahead.
    dataRecoveryLog.log(Level.SEVERE, "DataRecoveryService could not record alarm event '" + event + "'", e);
  }

  capacity = newCapacity;
  // When closed only the field changes; the next doOpen replaces it with the config capacity if
  // that config is a file config.
  if (!isOpen())
    return;

  alarmStore.setCapacity(capacity);
  // Shrinking removes stored records beyond the new limit right away.
  alarmStore.trimToCapacity();
}

  /*-------------------------------------------------------------------------------*/
  // Data recovery implementation
  /*-------------------------------------------------------------------------------*/
  @Override
  public void dataRecoveryRestoreComplete()
  {
  }

  @Override
  public boolean dataRecoveryRestore(IDataRecoveryRecord dataRecoveryRecord)
    throws Exception
  {
    // Decodes the stored bytes into an event, which executes itself against this database under
    // privileges; success returns true, and a failure is logged and rethrown unwrapped.
    final DataRecoveryAlarmEvent privilegedEvent = DataRecoveryAlarmEvent.make(dataRecoveryRecord.getData());

    boolean restored = false;
    try
    {
      restored = AccessController.doPrivileged(
        new PrivilegedExceptionAction<Boolean>()
        {
          public Boolean run()
            throws Exception
          {
            try
            {
              if (dataRecoveryLog.isLoggable(Level.FINE))
              {
                dataRecoveryLog.fine("Restoring alarm event " + privilegedEvent);
              }

              privilegedEvent.execute(BFileAlarmDatabase.this);
              return true;
            }
            catch (Exception ex)
            {
              if (privilegedEvent != null)
              {
                dataRecoveryLog.log(Level.SEVERE,
                                    "DataRecoveryService could not restore alarm event " + privilegedEvent,
                                    ex);
              }
              else
              {
                dataRecoveryLog.log(Level.SEVERE,
                                    "DataRecoveryService could not restore null alarm event",
                                    ex);
              }

              throw ex;
            }
          }
        });
    }
    catch (PrivilegedActionException pae)
    {
      // Rethrows the original exception from execute instead of the privileged wrapper.
      throw pae.getException();
    }

    return restored;
  }

  @Override
  public void dataRecoverySpy(SpyWriter out, Iterator<IDataRecoveryRecord> iterator)
    throws Exception
  {
    // Create pair of spy tables.  First table gives summary of each type of alarm events encountered.  Second table
    // lists each individual alarm event.

    int totalEvents = 0;
    byte[] recordData = null;
    // Per event code, a running count and byte total; a code seen again updates the same object,
    // because addEvent returns it.
    HashMap<Integer, DataRecoveryAlarmSizeSpyData> map = new HashMap<Integer, DataRecoveryAlarmSizeSpyData>();

    ArrayList<DataRecoveryAlarmEventSpyData> list = new ArrayList<DataRecoveryAlarmEventSpyData>();
    while (iterator.hasNext())
    {
      totalEvents++;
      IDataRecoveryRecord record = iterator.next();
      recordData = record.getData();

      DataRecoveryAlarmEvent event = DataRecoveryAlarmEvent.make(recordData);
      Integer eventCode = event.getEventCode();
      DataRecoveryAlarmSizeSpyData data = map.get(eventCode);
      if (data == null)
      {
        map.put(eventCode, new DataRecoveryAlarmSizeSpyData(recordData.length));
      }
      else
      {
        map.put(eventCode, data.addEvent(recordData.length));
      }

      list.add(new DataRecoveryAlarmEventSpyData(event, recordData.length));
    }

    // Write summary.
    Iterator<Integer> keys = map.keySet().iterator();
    String title = totalEvents + " Alarm Events Recently Recorded in Data Recovery";
    out.startTable(true);
    out.trTitle(title, 4);
    out.w("<tr><th>Event</th><th>Occurrences</th><th>Total Bytes</th><th>Avg Bytes</th></tr>\n");
    while (keys.hasNext())
    {
      Integer eventCode = keys.next();
      DataRecoveryAlarmSizeSpyData data = map.get(eventCode);
      String eventType;
      // Codes 0 to 5 have display names; any other code aborts the spy page with
      // IllegalStateException.
      switch (eventCode)
      {
        case 0:
        {
          eventType = "Append";
          break;
        }
        case 1:
        {
          eventType = "Update";
          break;
        }
        case 2:
        {
          eventType = "ClearAll";
          break;
        }
        case 3:
        {
          eventType = "ClearOld";
          break;
        }
        case 4:
        {
          eventType = "ClearRecord";
          break;
        }
        case 5:
        {
          eventType = "CapacityChange";
          break;
        }
        default:
        {
          throw new IllegalStateException("Unknown alarm event code: '" + eventCode +
                                          "'");
        }
      }

      // Average size is the total divided by the count, for example 3 events of 90 bytes in all
      // give 30.0. Rows follow HashMap key order, not code order.
      out.tr(eventType, "" + data.occurrences, "" + data.totalBytes, "" + (((double)data.totalBytes) / data.occurrences));
    }
    out.endTable();

    // Write details.
    out.startTable(true);
    out.trTitle("Events Encountered", 2);
    out.w("<tr><th>Event Size</th><th>Event</th></tr>\n");
    for (DataRecoveryAlarmEventSpyData encounteredEvent : list)
    {
      out.tr(encounteredEvent.size, encounteredEvent.event.toString());
    }
    out.endTable();
  }

  /*-------------------------------------------------------------------------------*/
  // Inner classes
  /*-------------------------------------------------------------------------------*/
  private static class DataRecoveryAlarmSizeSpyData
  {
    /**
     * The -1 values are replaced by the constructor, which counts the first event.
     */
    int occurrences = -1;
    int totalBytes = -1;

    public DataRecoveryAlarmSizeSpyData(int bytes)
    {
      occurrences = 1;
      totalBytes = bytes;
    }

    public DataRecoveryAlarmSizeSpyData addEvent(int bytes)
    {
      occurrences++;
      totalBytes += bytes;
      return this;
    }
  }

  /**
   * One detail row for the spy page: the decoded event and its encoded size in bytes.
   */
  private static class DataRecoveryAlarmEventSpyData
  {
    DataRecoveryAlarmEvent event = null;
    int size = -1;

    public DataRecoveryAlarmEventSpyData(DataRecoveryAlarmEvent event, int size)
    {
      this.event = event;
      this.size = size;
    }
  }

  /*-------------------------------------------------------------------------------*/
  // Internal
  /*-------------------------------------------------------------------------------*/

  // Internal method to retrieve Data Recovery Service, or null if it is not enabled.
  private BIDataRecoveryService getDataRecoveryService()
  {
    // Looks the service up only while the field is null, and keeps it only if enabled.
    if (dataRecoveryService == null)
    {
      try
      {
        dataRecoveryService = (BIDataRecoveryService)Sys.getService(BIDataRecoveryService.TYPE);
        if (!dataRecoveryService.isEnabled())
        {
          dataRecoveryService = null;
        }
      }
      catch (ServiceNotFoundException se)
      {
        dataRecoveryService = null;
      }
      catch (Exception e)
      {
        // Other lookup failures are only printed, and the field keeps whatever was assigned before
        // the failure.
        e.printStackTrace();
      }
    }

    return dataRecoveryService;
  }

  private final ServiceListener serviceListener = new ServiceListener()
  {
    public void serviceEvent(BServiceEvent event)
    {
      // Only data recovery events matter: id 0 takes the event's service, kept only if enabled,
      // and id 1 clears the field.
      if (event.getServiceType().is(BIDataRecoveryService.TYPE))
      {
        if (event.getId() == 0)
        {
          dataRecoveryService = (BIDataRecoveryService)event.getService();
          if (!dataRecoveryService.isEnabled())
          {
            dataRecoveryService = null;
          }
        }
        else if (event.getId() == 1)
        {
          dataRecoveryService = null;
        }
      }
    }
    
    public String toString() { return "ServiceListener for AlarmService"; }
  };

/*+ ------------------------------------------------------------ +*/
/*+              BComponent Basic Methods                        +*/
/*+ ------------------------------------------------------------ +*/

  public final Object fw(int x, Object a, Object b, Object c, Object d)
  {
    // Slot code 602 returns the current store, which is null while closed; other codes go to the
    // base class.
    switch (x)
    {
      case 602: return alarmStore;
      default: return super.fw(x,a,b,c,d);
    }
  }

  private int countResourceUnits()
  {
    // Resource usage is counted as the configured record capacity, not the records stored.
    return capacity;
  }

  private static final BOrd ordInSession = BOrd.make("alarm:");
  private static final String CAPACITY = "capacity";
  private static final String ARCHIVE_ID = "alarm";
  /**
   * Default used only when the alarm service's config is not a file config.
   */
  private int capacity = 10000;
  private File dbDir = null;
  private File alarmFile = null;
  private AlarmStore alarmStore = null;
  private BOrd alarmServiceOrd = null;

  private final static BIEncodable EMPTY_KEY = BDataRecoveryEmptyKey.INSTANCE;
  /**
   * Null means recording is off; doOpen, the service listener, setCapacity and
   * getDataRecoveryService all write this field.
   */
  BIDataRecoveryService dataRecoveryService = null;
  private final static Logger dataRecoveryLog = Logger.getLogger("alarm.dataRecovery");
}
