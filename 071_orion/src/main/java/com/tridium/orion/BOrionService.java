/*
 * Station service that owns the orion nav space and a cache of local orion databases keyed by
 * name. Databases are built lazily by getOrionDatabase(BRdbms), added under the space's root
 * component and given category masks from the ordMap property. started() boots the cached
 * databases, registers the "orion" fox channel, marks the service ready and then calls orionReady
 * on each database; stopped() reverses this and empties the cache. A save listener, registered
 * while the service runs, issues a checkpoint on each cached database's rdbms when the station
 * saves. The service also reports whether audit mode is off as a security dashboard item.
 */
package com.tridium.orion;

import com.tridium.fox.sys.BFoxChannelRegistry;
import com.tridium.orion.priv.audit.BOrionAuditWorker;
import com.tridium.orion.priv.db.DbOrionSession;
import com.tridium.orion.priv.fox.BOrionChannel;
import com.tridium.rdb.jdbc.RdbmsDialect;
import com.tridium.sys.station.Station;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.category.BCategoryMask;
import javax.baja.category.BOrdToCategoryMap;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rdb.BRdbms;
import javax.baja.security.dashboard.BISecurityDashboardProvider;
import javax.baja.security.dashboard.LexiconFormatInfo;
import javax.baja.security.dashboard.SecurityDashboardItem;
import javax.baja.security.dashboard.SecurityDashboardItemBuilder;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BIRestrictedComponent;

/**
 * BOrionService implements a service for managing orion
 * database instances.
 */
@NiagaraType
@NiagaraProperties({
  // status and faultCause override the inherited slots as read-only and transient, so they are not
  // persisted; started() consults status before booting.
  @NiagaraProperty(
    name = "status",type = "BStatus",defaultValue = "BStatus.ok",flags = Flags.READONLY | Flags.TRANSIENT,override = true
  ),
  @NiagaraProperty(
    name = "faultCause",type = "String",defaultValue = "",flags = Flags.READONLY | Flags.TRANSIENT,override = true
  ),
  @NiagaraProperty(
    name = "ordMap",type = "BOrdToCategoryMap",defaultValue = "BOrdToCategoryMap.DEFAULT",flags = Flags.READONLY | Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "auditMode",type = "BAuditMode",defaultValue = "BAuditMode.none"
  ),
  @NiagaraProperty(
    name = "auditWorker",type = "BOrionAuditWorker",defaultValue = "new BOrionAuditWorker()",flags = Flags.HIDDEN
  )
})
public class BOrionService 
  extends BAbstractService
  implements BIRestrictedComponent, BISecurityDashboardProvider
{

  /*- BEGIN SCANGEN -*/
  
//BEGIN SCANGEN class 0

  /**
   * Slot for the <code>status</code> property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);

  /**
   * Slot for the <code>faultCause</code> property.
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

  /**
   * Slot for the <code>ordMap</code> property.
   * @see #getOrdMap
   * @see #setOrdMap
   */
  public static final Property ordMap = newProperty(Flags.READONLY | Flags.HIDDEN, BOrdToCategoryMap.DEFAULT, null);

  /**
   * Get the <code>ordMap</code> property.
   * @see #ordMap
   */
  public BOrdToCategoryMap getOrdMap() { return (BOrdToCategoryMap)get(ordMap); }

  /**
   * Set the <code>ordMap</code> property.
   * @see #ordMap
   */
  public void setOrdMap(BOrdToCategoryMap v) { set(ordMap, v, null); }

  /**
   * Slot for the <code>auditMode</code> property.
   * @see #getAuditMode
   * @see #setAuditMode
   */
  public static final Property auditMode = newProperty(0, BAuditMode.none, null);

  /**
   * Get the <code>auditMode</code> property.
   * @see #auditMode
   */
  public BAuditMode getAuditMode() { return (BAuditMode)get(auditMode); }

  /**
   * Set the <code>auditMode</code> property.
   * @see #auditMode
   */
  public void setAuditMode(BAuditMode v) { set(auditMode, v, null); }

  /**
   * Slot for the <code>auditWorker</code> property.
   * @see #getAuditWorker
   * @see #setAuditWorker
   */
  public static final Property auditWorker = newProperty(Flags.HIDDEN, new BOrionAuditWorker(), null);

  /**
   * Get the <code>auditWorker</code> property.
   * @see #auditWorker
   */
  public BOrionAuditWorker getAuditWorker() { return (BOrionAuditWorker)get(auditWorker); }

  /**
   * Set the <code>auditWorker</code> property.
   * @see #auditWorker
   */
  public void setAuditWorker(BOrionAuditWorker v) { set(auditWorker, v, null); }

//END SCANGEN
  
  /*- END SCANGEN -*/

  @Override
  public Type getType() { return TYPE; }
  /**
   * The type which this represents.
   */
  public static final Type TYPE = Sys.loadType(BOrionService.class);

  /**
   * Get service from the station.
   * 
   * @return BOrionService.
   */
  public static BOrionService getService()
  {
    return (BOrionService)Sys.getService(TYPE);
  }

  @Override
  public Type[] getServiceTypes()
  {
    return new Type[] { TYPE };
  }

  @Override
  public void serviceStarted()
  {
    // Registered here and removed in serviceStopped, so checkpoints on station save happen only
    // while the service is active.
    Station.addSaveListener(saveListener);
    
  }

  @Override
  public void started()
  {
    // An invalid status skips boot entirely, leaving ready false and the fox channel unregistered.
    if (getStatus().isValid())
    {
      boot();
    }
  }

  /**
   * Stop all orion activity.
   */
  @Override
  public void stopped()
  {
    // shutdown also empties the database cache, so a later start works only with databases
    // requested again.
    shutdown();
  }

  @Override
  public void serviceStopped()
  {
    Station.removeSaveListener(saveListener);
  }
  
  /**
   * Permits initialization of Orion movel.
   */
  public void boot()
  {
    // The first pass boots every cached database before the channel exists and before ready is
    // set.
    Iterator<BLocalOrionDatabase> i =
      dbs.values().iterator();
    while (i.hasNext())
    {
      BLocalOrionDatabase db = i.next();
      db.boot();
    }

    // A non-orion value already registered under "orion" causes a throw, which leaves ready false
    // and skips the orionReady pass.
    BValue value = BFoxChannelRegistry.getPrototype().get("orion");
    if (value == null)
    {
      BFoxChannelRegistry.getPrototype().add("orion", new BOrionChannel());
    }
    else if (!value.getType().is(BOrionChannel.TYPE))
    {
      throw new OrionException("Orion channel already registered as " + value.getType());
    }
    
    // Set before the second pass so databases reacting to orionReady already see isOrionReady
    // return true.
    ready = true;
    
    i = dbs.values().iterator();
    while (i.hasNext())
    {
      BLocalOrionDatabase db = i.next();
      db.orionReady();
    }
  }
  
  /**
   * Permits deinitialization of Orion model.
   */
  public void shutdown()
  {
    // Cleared first so isOrionReady reports false for the whole teardown.
    ready = false;
    try
    {
      // Failure to remove the channel is ignored so the space and databases are still torn down.
      BFoxChannelRegistry.getPrototype().remove("orion");
    }
    catch (Exception ex) {}
    
    // The space is detached from the local host, emptied and dropped; getOrionSpace builds a new
    // one on next use.
    if (space != null)
    {
      try
      {
        BLocalHost.INSTANCE.removeNavChild(space);
        space.getRootComponent().removeAll();
        space.setRootComponent(null);
        space = null;
      }
      catch (Exception ex) {}
    }
    
    // Each close is guarded separately, so one failing database is printed and the rest are still
    // closed.
    Iterator<BLocalOrionDatabase> i = 
      dbs.values().iterator();
    while (i.hasNext())
    {
      BLocalOrionDatabase db = i.next();
      try
      {
        db.close();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    dbs.clear();
  }
  
  /**
   * Return true is orion is ready.
   * 
   * @return true if ready.
   */
  public boolean isOrionReady()
  {
    return this.ready;
  }
  
  public LexiconFormatInfo getSecurityDashboardSectionHeader(Context context)
  {
    return LexiconFormatInfo.make(TYPE, "securityDashboard.sectionHeader");
  }

  public BOrd getSecurityDashboardSectionHyperlinkOrd()
  {
    return getNavOrd().relativizeToSession();
  }

  public int getSecurityDashboardItemsVersion()
  {
    return SECURITY_DASHBOARD_VERSION;
  }

  public List<SecurityDashboardItem> getSecurityDashboardItems(Context context)
  {
    List<SecurityDashboardItem> items = new ArrayList<>();
    // Only one item is produced: an alert when auditMode is none, otherwise an ok item.
    addOrionAuditModeStatus(items);

    return items;
  }

  private void addOrionAuditModeStatus(List<SecurityDashboardItem> items)
  {
    if (getAuditMode().equals(BAuditMode.none))
    {
      items.add(dashboardItemBuilder.makeAlert("securityDashboard.orionServiceAuditModeDisabled.summary",
                "securityDashboard.orionServiceAuditMode.description"));
    }
    else
    {
      items.add(dashboardItemBuilder.makeOk("securityDashboard.orionServiceAuditModeEnabled.summary",
              "securityDashboard.orionServiceAuditMode.description"));
    }
  }

  public BOrionSpace getOrionSpace()
  {
    // Lazily builds the space; the root takes its category mask from ordMap, falling back to the
    // mask made from "1" when ordMap has no entry for the root's ord.
    if (space == null)
    {
      space = new BOrionSpace();
      BOrionRoot root = new BOrionRoot();
      BCategoryMask catMask = getCategoryMask(root.getOrdInSession());
      if (catMask == null)
      {
        root.setCategoryMask(BCategoryMask.make("1"), Context.decoding);
      }
      else
      {
        root.setCategoryMask(catMask, Context.decoding);
      }
      space.setRootComponent(root);
      // Adding the space as a nav child of the local host is undone in shutdown.
      BLocalHost.INSTANCE.addNavChild(space);
    }
    return space;
  }

  /**
   * Get an orion database for local or remote rdbms.
   * 
   * @param rdbms BRdbms instance.
   * 
   * @return BOrionDatabase.
   */
  public BOrionDatabase getOrionDatabase(BRdbms rdbms)
  {
    String rdbmsName = rdbms.getName();

    // Lookup and creation happen under one lock so two callers cannot build separate databases for
    // the same rdbms.
    synchronized (dbs)
    {
      BLocalOrionDatabase db = dbs.get(rdbmsName);
      if (db == null)
      {
        db = initDatabase(rdbms);
        // The new database is placed under the root before its ord is used to look up a category
        // mask.
        getOrionSpace().getRootComponent().add(db.getId(), db);
        BCategoryMask cats = 
          getOrdMap().getCategoryMask(db.getOrdInSession());
        // Without an ordMap entry the database keeps the mask it was created with.
        if (cats != null)
        {
          db.setCategoryMask(cats, Context.decoding);
        }
        dbs.put(db.getId(), db);
      }
      return db;
    }
  }

  /**
   * Get the database by its id.
   * 
   * @param dbId Id of database instance as name.
   * 
   * @return BOrionDatabase.
   */
  public BOrionDatabase getOrionDatabase(String dbId)
  {
    synchronized (dbs)
    {
      return dbs.get(dbId);
    }
  }

  /**
   * Get the array of orion databases.
   * 
   * @return BOrionDatabase array.
   */
  public BOrionDatabase[] getOrionDatabases()
  {
    BOrionDatabase[] result;
    int count = 0;

    // The array is a snapshot taken under the lock; its order follows HashMap iteration and is not
    // defined.
    synchronized (dbs)
    {
      result = new BOrionDatabase[dbs.size()];
      Iterator<BLocalOrionDatabase> i = dbs.values().iterator();
      while (i.hasNext())
      {
        result[count++] = i.next();
      }
    }
    return result;
  }

  /**
   * Initialize orion database from the rdbms instance.
   * 
   * @param rdbms database.
   * 
   * @return BDatabase instance.
   */
  private BLocalOrionDatabase initDatabase(BRdbms rdbms)
  {
    BLocalOrionDatabase db = new BLocalOrionDatabase();
    // init ties the new database to this service and the given rdbms before it is cached.
    db.init(this, rdbms);
    return db;
  }

  public void setCategoryMask(BOrd ord, BCategoryMask mask)
  {
    // The map returned by setCategoryMask is stored back through setOrdMap so the change goes
    // through the property.
    setOrdMap(getOrdMap().setCategoryMask(ord, mask));
  }

  public BCategoryMask getCategoryMask(BOrd ord)
  {
    return getOrdMap().getCategoryMask(ord);
  }

  public BCategoryMask getAppliedCategoryMask(BOrd ord)
  {
    // Unlike getCategoryMask, this asks ordMap for the applied mask of the ord.
    return getOrdMap().getAppliedCategoryMask(ord);
  }
  
  // Runs on station save; each database is handled on its own so one failure does not stop the
  // others.
  private void checkpoint()
  {
    Iterator<BLocalOrionDatabase> i = dbs.values().iterator();
    while (i.hasNext())
    {
      BLocalOrionDatabase db = i.next();
      BRdbms rdb = db.getRdbms();
      // The rdbms context is cast to RdbmsDialect, which supplies the checkpoint statement for
      // that database.
      RdbmsDialect dialect = (RdbmsDialect)rdb.getRdbmsContext();
      log.log(Level.INFO, "begin checkpoint on " + rdb.getName() +
        " (" + rdb.getType() + ")");
      // try-with-resources closes the session even if the checkpoint throws; any exception is
      // logged as SEVERE and the loop moves on.
      try (DbOrionSession session = (DbOrionSession)db.createSession(null)) {
        Connection conn = session.getUnderylingConnection();
        dialect.issueCheckpoint(conn);
        log.log(Level.INFO, "end checkpoint on " + rdb.getName() +
          " (" + rdb.getType() + ")");
      }
      catch (Exception e)
      {
        log.log(Level.SEVERE, "Cannot issue checkpoint on " + rdb.getName() +
          " (" + rdb.getType() + ")", e);
      }
    }
  }

  @Override public final void checkParentForRestrictedComponent(BComponent parent, Context cx)
  {
    // Delegates to the interface's static check, passing this service as the restricted component.
    BIRestrictedComponent.checkParentForRestrictedComponent(parent, this);
  }

  @Override
  public BIcon getIcon()
  {
    return icon;
  }
  
  // Icon loaded once from the orion module resources and shared by every instance.
  private static final BIcon icon = BIcon.make("module://orion/rc/orion.png");
  
  private static final SecurityDashboardItemBuilder dashboardItemBuilder = new SecurityDashboardItemBuilder(BOrionService.TYPE);
  // Returned by getSecurityDashboardItemsVersion alongside the items built by
  // addOrionAuditModeStatus.
  private static final int SECURITY_DASHBOARD_VERSION = 1;
  public static final Logger log = Logger.getLogger("orion");

  // Null until getOrionSpace first runs and again after shutdown.
  private BOrionSpace space;
  // Keyed by database id; guarded by synchronizing on the map in the lookup methods.
  private HashMap<String, BLocalOrionDatabase> dbs = new HashMap<String, BLocalOrionDatabase>();
  // True only between a completed boot channel check and the next shutdown.
  private boolean ready = false;
  private Station.SaveListener saveListener = new Station.SaveListener()
  {
    // Only the save itself triggers work; the ok and fail callbacks do nothing.
    public void stationSave() 
    {
      checkpoint();
    }

    public void stationSaveOk() {}

    public void stationSaveFail(String cause) {}

    // Names the listener by this service's nav ord.
    public String toString()
    {
      return "OrionService " + getNavOrd();
    }
  };
}
