package com.tridium.alarmOrion.archive;

import com.tridium.alarmOrion.transactions.AppendAlarmRecord;
import com.tridium.orion.BIOrionApp;
import com.tridium.orion.BLocalOrionDatabase;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BOrionService;
import com.tridium.orion.BOrionSpace;
import com.tridium.orion.BSchemaVersion;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmArchive;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BArchiveAlarmProvider;
import javax.baja.alarmOrion.BOrionAlarmClass;
import javax.baja.alarmOrion.BOrionAlarmFacetName;
import javax.baja.alarmOrion.BOrionAlarmFacetValue;
import javax.baja.alarmOrion.BOrionAlarmRecord;
import javax.baja.alarmOrion.BOrionAlarmService;
import javax.baja.alarmOrion.BOrionAlarmSource;
import javax.baja.alarmOrion.BOrionAlarmSourceOrder;
import javax.baja.collection.BITable;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rdb.BRdbms;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BComponentEventMask;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.util.Lexicon;

@NiagaraType
// @formatter:off
/*
 This is an archive alarmProvider to clear open alarms and
 export cleared alarms to an Orion Archive database
 */
@NiagaraProperty(
  name = "rdbOrd",
  type = "BOrd",
  defaultValue = "BOrd.DEFAULT",
  facets = @Facet("BFacets.make(BFacets.TARGET_TYPE, \"rdb:Rdbms\")")
)
@NiagaraAction(
  name = "importOpenAlarms",
  flags = 16
)
//@formatter:on
public class BOrionArchiveAlarmProvider
  extends BArchiveAlarmProvider
  implements BIOrionApp
{
/*-
class BOrionArchiveAlarmProvider
{
properties
{
rdbOrd: BOrd
-defaultValue: BOrd.DEFAULT
-facets: BFacets.make(BFacets.TARGET_TYPE, "rdb:Rdbms")
}
actions
{
importOpenAlarms()
-flags: [Async]
}
}
-*/

////////////////////////////////////////////////////////////////
// Property "rdbOrd"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code rdbOrd} property.
   *
   * @see com.tridium.alarmOrion.archive.BOrionArchiveAlarmProvider#getRdbOrd
   * @see com.tridium.alarmOrion.archive.BOrionArchiveAlarmProvider#setRdbOrd
   */
  public static final Property rdbOrd = newProperty(0, BOrd.DEFAULT, BFacets.make(BFacets.TARGET_TYPE, "rdb:Rdbms"));

  /**
   * Get the {@code rdbOrd} property.
   *
   * @see com.tridium.alarmOrion.archive.BOrionArchiveAlarmProvider#rdbOrd
   */
  public BOrd getRdbOrd()
  {
    return (BOrd) get(rdbOrd);
  }

  /**
   * Set the {@code rdbOrd} property.
   *
   * @see com.tridium.alarmOrion.archive.BOrionArchiveAlarmProvider#rdbOrd
   */
  public void setRdbOrd(BOrd v)
  {
    set(rdbOrd, v, null);
  }

////////////////////////////////////////////////////////////////
// Action "importOpenAlarms"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code importOpenAlarms} action.
   *
   * @see com.tridium.alarmOrion.archive.BOrionArchiveAlarmProvider#importOpenAlarms()
   */
  public static final Action importOpenAlarms = newAction(16, null);

  /**
   * Invoke the {@code importOpenAlarms} action.
   *
   * @see com.tridium.alarmOrion.archive.BOrionArchiveAlarmProvider#importOpenAlarms
   */
  public void importOpenAlarms()
  {
    invoke(importOpenAlarms, null, null);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }

  /**
   * The factory {@link Type} for {@link com.tridium.alarmOrion.archive.BOrionArchiveAlarmProvider}.
   */
  public static final Type TYPE = Sys.loadType(BOrionArchiveAlarmProvider.class);

//#region Component Methods

  /**
   * Returns the alarm archive from this alarm provider.
   * This method does no work other than to instantiate and return
   * a BOrionAlarmArchive instance.
   *
   * @return The alarm archive from this alarm provider.
   */
  @Override
  public BAlarmArchive getAlarmArchive()
  {
    // The archive is created lazily on first use and then reused. The first call may come from any
    // caller.
    if( orionAlarmArchive == null)
    {
      orionAlarmArchive = new BOrionAlarmArchive(this,new BOrionAlarmArchiveDatabase(this));
    }
    return orionAlarmArchive;
  }

  /**
   * Get the status of this alarm provider
   *
   * @return the status of this alarm provider
   * @see javax.baja.status.BStatus
   */
  public BStatus getArchiveStatus()
  {
    // Before the station has started, the rdbms and Orion database may not exist yet, so the
    // status is stale rather than fault.
    if( !Sys.isStationStarted() )
    {
      // Bail out and wait for 'stationStarted' to complete
      return BStatus.stale;
    }

    checkConfig();
    {
      if( isFatalFault() )
      {
        return BStatus.fault;
      }
    }

    // orionDb is set only through orionReady, which is called after registration with the Orion
    // database.
    if (orionDb == null)
    {  // BOrionArchive must be running
      configFatal(LEX.getText("orionAlarmArchive.orionDbNotReady"));
      return BStatus.fault;
    }

    try
    {
      BOrionDatabase currentOrionDb = ((BOrionAlarmArchive) getAlarmArchive()).getOrionAlarmDb().getOrionDatabase();
      // A mismatch means rdbOrd now resolves to a database other than the one the app was
      // registered with. The status stays fault until the change is redeployed.
      if ((currentOrionDb == null) || !currentOrionDb.equals(orionDb))
      {  // BOrionArchive must be redeployed
        configFatal(LEX.getText("orionAlarmArchive.rdbOrdChange"));
        return BStatus.fault;
      }
    }
    catch (BajaRuntimeException e)
    {
      configFatal(e.getLocalizedMessage());
      return BStatus.fault;
    }

    Optional<BRdbms> db = getRdbms();
    if( db.isPresent() )
    {
      BRdbms rdbms = db.get();
      if( rdbms.isRunning() )
      {
        return rdbms.getStatus();
      }
    }
    // Fault is returned when the rdbms is missing or not running. Only a running rdbms passes its
    // own status through.
    return BStatus.fault;
  }

  public Optional<BRdbms> getRdbms()
  {
    BRdbms rdbms = null;
    try
    {
      // Any failure to resolve or cast the ord is swallowed, and callers see an empty Optional
      // instead of an exception.
      rdbms = (BRdbms) getRdbOrd().get(this);

      // make sure we are listening to this rdbms, if rdbms instance is different
      // than the one we were listening to, then unsubscribe and subscribe to the new one
      // and update the status.
      if( rdbmsSubscriber != null && !rdbmsSubscriber.isSubscribed(rdbms))
      {
        rdbmsSubscriber.unsubscribeAll();
        rdbmsSubscriber.subscribe(rdbms);
        updateStatus();
      }
    }
    catch (Exception ignore)
    {
    }
    return Optional.ofNullable(rdbms);
  }


//#endregion

//#region Actions

  public boolean isProviderReady()
  {
    Optional<BRdbms> rdbms = getRdbms();
    if( !rdbms.isPresent() )
    {
      executeFail(LEX.getText("orionAlarmArchive.archiveNotFound"));
      return false;
    }

    BRdbms db = rdbms.get();
    // A disabled rdbms is not an execution failure. The status is refreshed and the action is
    // skipped without calling executeFail.
    if( !db.getEnabled() )
    {
      if (LOG.isLoggable(Level.FINE))
      {
        LOG.fine("rdbms disabled, on thread " + Thread.currentThread().getName());
      }
      updateStatus();
      return false;
    }

    return true;
  }

  // Intercept async actions to execute them on the rdbms worker
  protected IFuture postExecute(Action action, BValue arg, Context cx)
  {
    Optional<BRdbms> rdbms = getRdbms();
    if (rdbms.isPresent())
    {
      BRdbms db = rdbms.get();
      // Async actions such as importOpenAlarms run on the rdbms worker thread and not on the
      // caller's thread. Null is returned in both branches, so callers get no future to wait on.
      db.getWorker().postAsync(new Invocation(this, action, arg, cx));
    }
    else
    {
      executeFail(LEX.getText("orionAlarmArchive.archiveNotFound"));
    }
    return null;
  }

  /**
   * importOpenAlarms action.
   *
   * Copies the open alarms from the archive into the local alarm database
   * and then clears them in the archive.
   *
   */
  public final void doImportOpenAlarms(Context cx)
  {
    if (!canExecuteRequest())
    {
      return;
    }

    try
    {
      if (isProviderReady())
      {
        if (LOG.isLoggable(Level.FINE))
        {
          LOG.fine("begin import on thread " + Thread.currentThread().getName());
        }

        // The cursor must stay open while importOpenAlarmsToLocalDb reads it; try-with-resources
        // closes it only after every open record has been appended locally.
        BOrd query = BOrd.make("alarm:archive|bql:select * from openAlarms");

        List<BUuid> openUuids;
        try (@SuppressWarnings("unchecked")
             Cursor<BAlarmRecord> result = (Cursor<BAlarmRecord>) ((BITable) query.resolve(this).get()).cursor())
        {
          openUuids = importOpenAlarmsToLocalDb(result);
        }

        if (LOG.isLoggable(Level.FINE))
        {
          LOG.fine("imported " + openUuids.size() + " alarm records");
        }

        int clearCount = 0;
        try
        {
          // Records are cleared in the archive only after the local append pass has finished, so a
          // record is never cleared before a copy exists locally. An IOException here stops the
          // loop, and clearCount then reports how many were cleared before the failure.
          try (AlarmDbConnection conn = getAlarmArchive().getDbConnection(null))
          {
            for (BUuid uuid : openUuids)
            {
              conn.clearRecord(uuid, null);
              clearCount++;
            }
          }
        }
        catch (IOException ioe)
        {
          LOG.fine("failed to clear all the open alarm records from archive");
        }

        if (LOG.isLoggable(Level.FINE))
        {
          LOG.fine("cleared " + clearCount + " open alarm records");
        }

        if (LOG.isLoggable(Level.FINE))
        {
          LOG.fine("end import");
        }
      }
    }
    catch (Exception e)
    {
      // Log the exception and continue
      LOG.fine("import failed " + e.getMessage());
    }
  }

  private List<BUuid> importOpenAlarmsToLocalDb(Cursor<BAlarmRecord> recordsToImport)
  {
    List<BUuid> uuidToRemove = new ArrayList<>();
    BAlarmService alarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
    try (AlarmDbConnection alarmDbConn = alarmService.getAlarmDb().getDbConnection(null))
    {
      // If append throws an IOException partway through, the loop ends and only the UUIDs appended
      // so far are returned. The caller clears just those, so records that were not copied stay
      // open in the archive.
      while (recordsToImport.next())
      {
        BAlarmRecord record = recordsToImport.get();
        alarmDbConn.append(record);
        uuidToRemove.add(record.getUuid());
      }
    }
    catch (IOException e)
    {
      LOG.log(Level.SEVERE,"Unable to append alarms",e);
    }
    return uuidToRemove;
  }

  /**
   * Export cleared alarm records.
   * Before calling this method the caller should ensure the Orion alarm database
   * used for exporting is available.
   * @param recordsToExport The records to export.
   * @return The UUIDs of the exported records.
   */
  public List<BUuid> exportClearedRecords(final Cursor<BAlarmRecord> recordsToExport)
  {
    BOrionService orionService = (BOrionService)Sys.getService(BOrionService.TYPE);
    BOrionSpace orionSpace = orionService.getOrionSpace();
    // Per the contract above, the caller must make sure the database is available.
    // getRdbms().get() throws when rdbOrd does not resolve, and the cast assumes a local Orion
    // database.
    BLocalOrionDatabase db = (BLocalOrionDatabase)orionSpace.getOrionDatabase(getRdbms().get());
    List<BUuid> uuidsToRemove = new ArrayList<>();

    OrionSession session = null;
    try
    {
      session = db.createSession(null);
      session.setAutoCommit(false);
      // Each record's UUID is returned only when its AppendAlarmRecord transaction did not fail.
      // Failed records keep their place in the source so the caller does not drop them.
      while (recordsToExport.next())
      {
        BAlarmRecord rec = recordsToExport.get();
        // orionAlarmArchive is only set by getAlarmArchive(). It is null here unless that method
        // has been called earlier.
        AppendAlarmRecord appendRecord = new AppendAlarmRecord(rec, orionAlarmArchive.getOrionAlarmDb());
        appendRecord.doRun();
        if (!appendRecord.getTransactionFailed())
        {
          uuidsToRemove.add(rec.getUuid());
        }
      }

      // Auto-commit was turned off above so that the whole batch commits once here. A
      // RuntimeException rolls back the session and is rethrown, and the finally block always
      // closes the session.
      session.commit();
    }
    catch (RuntimeException e)
    {
      LOG.log(Level.SEVERE,"Unable to append alarms",e);
      if (session != null)
      {
        session.rollback();
      }
      throw e;
    }
    finally
    {
      if (session != null)
      {
        session.close();
      }
    }

    return uuidsToRemove;
  }
  ////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////
// BIOrionApp
////////////////////////////////////////////////////////////////

  public OrionType[] getOrionTypes()
  {
    return ORION_TYPES;
  }

  public void orionReady(BOrionDatabase db)
  {
    this.orionDb = db;
  }

  public BSchemaVersion getSchemaVersion()
  {
    // A throwaway BOrionAlarmService is created only to share its schema version and upgrade
    // logic, so both use the same schema.
    return new BOrionAlarmService().getSchemaVersion();
  }

  public void performSchemaUpgrade(BLocalOrionDatabase orionDb, BSchemaVersion currentVersion)
    throws Exception
  {
    new BOrionAlarmService().performSchemaUpgrade(orionDb, currentVersion);
  }

////////////////////////////////////////////////////////////////
// Component Lifecycle
////////////////////////////////////////////////////////////////

//@formatter:off
  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  public void checkConfig()
  {
    if( getRdbOrd().isNull() )
    {
      // A null ord is reported as the wrong type with the text "null", and the resolve attempt
      // below is skipped.
      configFatal( LEX.getText("orionAlarmArchive.rdbOrdWrongType",new Object[]{"null"}) );
      return;
    }

    try
    {
      BObject obj = getRdbOrd().get( this );
      if( !(obj instanceof BRdbms ) )
      {
        String type = "null";
        if( obj != null && obj.getType() != null )
        {
          type = obj.getType().getTypeName();
        }
        // This exception is caught just below, so a wrong type and an unresolvable ord both end in
        // the rdbOrdNotConfigured message.
        throw new Exception( LEX.getText("orionAlarmArchive.rdbOrdWrongType", new Object[]{type}) );
      }
    }
    catch( Exception ex )
    {
      configFatal( LEX.getText("orionAlarmArchive.rdbOrdNotConfigured", new Object[]{ex.getLocalizedMessage()} ) );
    }

    try
    {
      Sys.getService( BOrionService.TYPE );
    }
    catch( ServiceNotFoundException nse )
    {
      configFatal( LEX.getText("orionAlarmArchive.orionServiceNotFound") );
    }
  }
//@formatter:on

  public void serviceStarted() throws Exception
  {
    checkConfig();
    // The app is registered only when checkConfig left no fault. Otherwise orionReady never runs
    // and orionDb stays null.
    if( !getStatus().isFault() )
    {
      registerApp();
    }
  }

  public void registerApp()
  {
    Optional<BRdbms> rdbms = getRdbms();
    if( rdbms.isPresent() )
    {
      BOrionService service = (BOrionService)Sys.getService( BOrionService.TYPE );
      BLocalOrionDatabase localOrionDatabase = (BLocalOrionDatabase)service.getOrionDatabase( rdbms.get() );
      // This guard keeps repeated calls, for example after a restart, from registering the same
      // app twice.
      if( !localOrionDatabase.isRegistered(this) )
      {
        localOrionDatabase.registerApp(this);
      }
    }
  }

  @Override
  public void stationStarted()
    throws Exception
  {
    super.stationStarted();

    subscribeToRdbms();
    updateStatus();
  }

  public void serviceStopped() throws Exception
  {
    if( rdbmsSubscriber != null )
    {
      rdbmsSubscriber.unsubscribeAll();
      rdbmsSubscriber = null;
    }

    unregisterApp();
  }

  public void unregisterApp()
  {
    try
    {
      Optional<BRdbms> rdbms = getRdbms();
      if (rdbms.isPresent())
      {
        BOrionService service = (BOrionService)Sys.getService( BOrionService.TYPE );
        BLocalOrionDatabase localOrionDatabase = (BLocalOrionDatabase)service.getOrionDatabase( rdbms.get() );
        localOrionDatabase.unregisterApp(this);
      }
    }
    catch (Exception ignore)
    {
      // do nothing
    }
  }

  private void subscribeToRdbms()
  {
    if( rdbmsSubscriber == null )
    {
      rdbmsSubscriber = new RdbmsSubscriber();
    }
    else
    {
      // When resubscribing, the app is unregistered from the old database first. registerApp is
      // not called again here.
      rdbmsSubscriber.unsubscribeAll();

      unregisterApp();
    }

    Optional<BRdbms> rdbms = getRdbms();

    if( !getRdbOrd().isNull() && rdbms.isPresent() )
    {
      BRdbms db = rdbms.get();
      // Only a running rdbms is subscribed. A stopped one is left unwatched until the next change
      // to rdbOrd or the next getRdbms call.
      if( db.isRunning() )
      {
        // rdbmsSubscriber was already assigned above, so this check never creates a new
        // subscriber.
        if( rdbmsSubscriber == null )
        {
          rdbmsSubscriber = new RdbmsSubscriber();
        }

        rdbmsSubscriber.subscribe( db );
      }
    }
  }

  //////////////////////////////////////////////////////////////////////////
  // Change method
  //////////////////////////////////////////////////////////////////////////

  /**
   * When the rdbOrd property changes, resubscribe to the referenced rdbms
   * and update the status.
   */
  public void changed(Property p, Context cx)
  {
    // Changes made while the component is not running, such as during load, are ignored.
    // stationStarted subscribes afterwards.
    if( !isRunning() )
    {
      return;
    }

    if( p.equals(BOrionArchiveAlarmProvider.rdbOrd) )
    {
      subscribeToRdbms();
      updateStatus();
    }
  }

////////////////////////////////////////////////////////////////
// Subscriber
////////////////////////////////////////////////////////////////
  private class RdbmsSubscriber
    extends Subscriber
  {
    /**
     * Keeps the configuration of the deployed ORION archive in sync with the ORION archive
     * used by BOrionArchiveAlarmProvider.
     *
     * Status changes of the rdbms update the status of this provider. A change to one of
     * serviceName, databaseName, instanceName or hostAddress raises a configFatal.
     * When the rdbms becomes unlicensed, the subscription is dropped and the app unregistered.
     */
    public RdbmsSubscriber()
    {
      setMask(EVENT_MASKS);
    }

    public void event(BComponentEvent event)
    {
      int id = event.getId();
      if (id == 0) // property changed
      {
        Property prop = (Property) event.getSlot();
        if (prop.equals(BRdbms.status))
        {
          updateStatus();
        }
        // Only changes to the frozen connection properties listed in SUBSCRIBED_DB_PROPERTIES
        // raise a fatal config fault, since they change which database is used.
        if (prop.isFrozen() && SUBSCRIBED_DB_PROPERTIES.contains(prop.getName()))
        {
          configFatal(LEX.getText("orionAlarmArchive.rdbPropertyChange", new Object[]{prop.getName()}));
          updateStatus();
        }
      }
      else if (id == 20) // component unlicensed
      {
        unsubscribeAll();
        unregisterApp();
        updateStatus();
      }
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final Logger LOG = Logger.getLogger("alarmOrion");
  /**
   * These Orion types are the tables this app declares to the Orion database. Keep them in step
   * with the types used by the alarm service schema.
   */
  private static final OrionType[] ORION_TYPES =
    {
      BOrionAlarmRecord.ORION_TYPE,
      BOrionAlarmClass.ORION_TYPE,
      BOrionAlarmFacetValue.ORION_TYPE,
      BOrionAlarmFacetName.ORION_TYPE,
      BOrionAlarmSource.ORION_TYPE,
      BOrionAlarmSourceOrder.ORION_TYPE
    };
  private RdbmsSubscriber rdbmsSubscriber;
  private BOrionAlarmArchive orionAlarmArchive;
  private BOrionDatabase orionDb;

  // mask bits for the property changed (0) and component unlicensed (20) events
  private static final BComponentEventMask EVENT_MASKS = BComponentEventMask.make(1048577);
  public static final Lexicon LEX = Lexicon.make("alarmOrion");
  private static final Set<String> SUBSCRIBED_DB_PROPERTIES = Collections.unmodifiableSet(
    new HashSet<>(
      Arrays.asList(
        "serviceName",
        "databaseName",
        "instanceName",
        "hostAddress"
      )));

//#endregion
}
