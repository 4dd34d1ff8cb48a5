/*
 * Copies Orion records from the database at oldDbOrd into the database at the inherited dbOrd,
 * then repoints the migrated apps at the new database. The migrate action runs doMigrate on a new
 * thread. doMigrate calls getOrionTypes, which gets the apps from getOrionApps (falling back to
 * getAllOrionApps). It copies each type page by page and resolves insert conflicts according to
 * the migrationType ordinal. The private warning field is set by getOrionTypes and read by
 * doMigrate and orionReady; nothing here clears it, so once set, every later migrate run stops at
 * the warning check.
 */
package com.tridium.orion.priv.migrate;

import com.tridium.bql.cursor.BogCursor;
import com.tridium.orion.BAbstractOrionApp;
import com.tridium.orion.BIOrionApp;
import com.tridium.orion.BLocalOrionDatabase;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BOrionSpace;
import com.tridium.orion.BSchemaVersion;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionException;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.priv.audit.BOrionAudit;
import com.tridium.orion.priv.model.SortingUtil;
import com.tridium.orion.priv.util.BOrionAppVersion;
import com.tridium.orion.priv.util.CountingUtil;
import com.tridium.orion.sql.BPage;
import com.tridium.orion.sql.BSqlQuery;
import com.tridium.orion.sql.PropertyValue;
import com.tridium.util.ThrowableUtil;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.rdb.BRdbms;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.util.Lexicon;

/**
 * BOrionMigrator copies the Orion data of the configured Orion apps from the database at
 * oldDbOrd into the database at dbOrd, and then points those apps at the new database.
 *
 * If no app ords are configured, all Orion apps in the station are migrated, together with
 * the audit log data.
 */
@NiagaraType
@NiagaraProperties({
  // Source database of the migration; the facet limits the target to rdb:Rdbms components.
  @NiagaraProperty(
     name = "oldDbOrd",
     type = "BOrd",
     defaultValue = "BOrd.NULL",
     facets = @Facet("BFacets.make(BFacets.TARGET_TYPE, \"rdb:Rdbms\")")
   ),
  @NiagaraProperty(
     name = "appOrdList",
     type = "BOrdList",
     defaultValue = "BOrdList.NULL",
     facets = { @Facet(name = "BFacets.MULTI_LINE", value = "true"),
                @Facet(name = "BFacets.TARGET_TYPE", value = "\"orion:IOrionApp\"") }
   ),
  @NiagaraProperty(
      name = "migrationType",
      type = "BDynamicEnum",
      defaultValue = "BDynamicEnum.make(0, migrationTypeRange)",
      facets = { @Facet(name = "BFacets.RANGE", value = "migrationTypeRange"),
                 @Facet(name = "BFacets.FIELD_EDITOR", value = "\"workbench:FrozenEnumFE\"") }
  ),
  @NiagaraProperty(
     name = "recordsMoved",
     type = "int",
     defaultValue = "0",
     flags = 3
   ),
  @NiagaraProperty(
     name = "result",
     type = "String",
     defaultValue = "",
     flags = 3,
     facets = @Facet(name = "BFacets.MULTI_LINE", value = "true")
  )
})
@NiagaraAction(name = "migrate", flags = 144)
public class BOrionMigrator
  extends BAbstractOrionApp
{
////////////////////////////////////////////////////////////////
// Property: oldDbOrd
////////////////////////////////////////////////////////////////
  public BOrd getOldDbOrd() { return (BOrd)get(oldDbOrd); }
  public void setOldDbOrd(BOrd v) { set(oldDbOrd, v, null); }
  public static final Property oldDbOrd = newProperty(0, BOrd.NULL, BFacets.make("targetType", "rdb:Rdbms"));

  ////////////////////////////////////////////////////////////////
  // Property: appOrdList
  ////////////////////////////////////////////////////////////////
  public BOrdList getAppOrdList() { return (BOrdList)get(appOrdList); }
  public void setAppOrdList(BOrdList v) { set(appOrdList, v, null); }
  // A NULL list means every Orion app in the station, plus the audit type; otherwise each entry is
  // resolved with a "station:|" prefix in getOrionApps.
  public static final Property appOrdList = newProperty(0, BOrdList.NULL, BFacets.make(BFacets.make("multiLine", true), BFacets.make("targetType", "orion:IOrionApp")));
  
  ////////////////////////////////////////////////////////////////
  // Property: recordsMoved
  ////////////////////////////////////////////////////////////////
  public int getRecordsMoved() { return getInt(recordsMoved); }
  public void setRecordsMoved(int v) { setInt(recordsMoved, v, null); }
  // Reset to 0 at the start of each run and raised only when an insert or fallback update
  // succeeds, so skipped rows are not counted.
  public static final Property recordsMoved = newProperty(3, 0, null);

  ////////////////////////////////////////////////////////////////
  // Property: result
  ////////////////////////////////////////////////////////////////
  public String getResult() { return getString(result); }
  public void setResult(String v) { setString(result, v, null); }
  // Holds the lexicon outcome text: a success message, a failure message with the stack dump, a
  // guard message, or the collected warning.
  public static final Property result = newProperty(3, "", BFacets.make("multiLine", true));

  ////////////////////////////////////////////////////////////////
  // Property: migrationType
  ////////////////////////////////////////////////////////////////
  public BDynamicEnum getMigrationType() { return (BDynamicEnum)get(migrationType); }
  public void setMigrationType(BDynamicEnum v) { set(migrationType, v, null); }

  // The lexicon facet makes the enum tags below display through the orion lexicon.
  private static BFacets options = BFacets.make("lexicon", "orion");

  // doMigrate reads these ordinals when an insert fails: 0 aborts the run, 1 skips the row, 2
  // tries an update and aborts if that fails, 3 tries an update and skips the row if that fails.
  public static BEnumRange migrationTypeRange =
    BEnumRange.make(null, new int[] {0, 1, 2, 3},
        new String[] {SlotPath.escape("New Database"), SlotPath.escape("Insert Only"), SlotPath.escape("Overwrite"),
        SlotPath.escape("Force Overwrite")}, 4, options);

  public static final Property migrationType = newProperty(0, BDynamicEnum.make(0, migrationTypeRange),
          BFacets.make(BFacets.make("range", migrationTypeRange),
                       BFacets.make("fieldEditor", "workbench:FrozenEnumFE")));
  
////////////////////////////////////////////////////////////////
// Action: migrate
////////////////////////////////////////////////////////////////
  public void migrate() { invoke(migrate, null, null); }
  public static final Action migrate = newAction(144, null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionMigrator.class);

  /**
   * Runs each posted action on its own thread.
   */
  public IFuture post(Action action, BValue argument, Context cx)
  {
    // Every posted action gets its own thread, so a long migration never runs on the caller's
    // thread; the caller receives no future.
    new Thread(new Invocation(this, action, argument, cx)).start();
    return null;
  }

  /**
   * Migrate from one database to another.
   */
  public void doMigrate(Context cx)
  {
    // The guards run in order: component status, then source ord, then a warning left by an
    // earlier getOrionTypes call; each writes its reason to result and returns.
    if (!getStatus().isOk())
    {
      setResult(Lexicon.make("orion", cx).getText("orionMigrator.cannotMigrateStatus"));
      return;
    }

    if (getOldDbOrd().isNull())
    {
      setResult(Lexicon.make("orion", cx).getText("orionMigrator.cannotMigrateOldOrd"));
      return;
    }

    if (warning != null)
    {
      setResult(Lexicon.make("orion", cx).getText("orionMigrator.cannotMigrateWarning", new Object[]{warning}));
      return;
    }

    try
    {
      // The new session opens on the database behind dbOrd, the old one on the database behind
      // oldDbOrd.
      OrionSession newSession = getOrionDatabase().createSession(null);
      OrionSession oldSession = getOldOrionDatabase().createSession(null);
      setRecordsMoved(0);
      try
      {
        Array<OrionType> typeList = new Array<OrionType>(OrionType.class);

        OrionType[] types = getOrionTypes();

        // This return is inside the inner try, so the finally block still closes both sessions.
        if (types.length == 0)
        {
          setResult(Lexicon.make("orion", cx).getText("orionMigrator.noTypesToMigrate"));
          return;
        }
        // Types are copied in the order SortingUtil returns for the old database; the audit type
        // is appended after sorting, so it is always copied last.
        typeList.addAll(SortingUtil.sortTypes(oldSession.getOrionDatabase(), types));

        if (getAppOrdList().equals(BOrdList.NULL))
        {
          typeList.add(BOrionAudit.ORION_TYPE);
        }
        types = typeList.trim();

        for (int i = 0; i < types.length; i++)
        {
          // Starting at -1 makes the loop run at least once when totalCount > 0. It stops when a
          // page adds no rows: with total 12000 and a 5000 page size, pages start at 0, 5000 and
          // 10000. If the table shrinks to 9000 after counting, the page at 9000 returns nothing
          // and the loop ends.
          int lastCurrentCount = -1;
          int totalCount = CountingUtil.getCount(types[i], oldSession);
          int currentCount = 0;
          while (currentCount < totalCount && currentCount != lastCurrentCount)
          {
            lastCurrentCount = currentCount;

            BSqlQuery query = BSqlQuery.make(types[i]);
            query.page(new BPage(currentCount, MAX_RESULT_SIZE));
            OrionCursor c = oldSession.select(query);
            while (c.next())
            {
              currentCount++;
              BOrionObject o = (BOrionObject)c.get();
              try
              {
                // A copy is inserted rather than the object read through the old session.
                newSession.insert((BOrionObject)o.newCopy());
              }
              catch (Exception e)
              {
                // For ordinal 1, continue moves to the next cursor row without counting this one.
                if (getMigrationType().getOrdinal() == 0)
                  throw e;
                else if (getMigrationType().getOrdinal() == 1)
                  continue;
                else
                {
                  try
                  {
                    newSession.update((BOrionObject)o.newCopy());
                  }
                  catch (Exception updateError)
                  {
                     // For ordinal 3, continue skips the row when the update also fails.
                     if (getMigrationType().getOrdinal() == 2)
                       throw updateError;
                     else if (getMigrationType().getOrdinal() == 3)
                       continue;
                  }
                }
              }
              setRecordsMoved(getRecordsMoved() + 1);
            }
          }
        }
        // The app list is fetched again here, so apps that getOrionTypes skipped with a warning
        // are also repointed.
        BIOrionApp[] apps = getOrionApps();
        for (int i = 0; i < apps.length; i++)
        {
          BComponent c = (BComponent)apps[i];

          BSchemaVersion schemaVersion = apps[i].getSchemaVersion();

          // The version row is keyed by the app's type spec. It is inserted when the new database
          // has none and updated otherwise, so it always ends up with the app's current schema
          // version.
          BOrionAppVersion appVersion =
            (BOrionAppVersion)newSession.read(BOrionAppVersion.ORION_TYPE,
            new PropertyValue(BOrionAppVersion.app, c.getType().getTypeSpec()));
          if (appVersion == null)
          {
            appVersion = new BOrionAppVersion();
            appVersion.setApp(c.getType().getTypeSpec());
            appVersion.setSchemaVersion(schemaVersion);
            newSession.insert(appVersion);
          }
          else
          {
            appVersion.setSchemaVersion(schemaVersion);
            newSession.update(appVersion);
          }
          // Each app is repointed right after its version row is written. If a later app fails,
          // the apps before it already point at the new database.
          c.set(getOrionAppProperty(c), getDbOrd());
        }
      }
      finally
      {
        // The sessions are closed before result is set, whether the copy succeeded, returned early
        // or threw.
        if (newSession != null)
          newSession.close();
        if (oldSession != null)
          oldSession.close();
      }
      setResult(Lexicon.make("orion", cx).getText("orionMigrator.success"));
    }
    catch (Exception e)
    {
      // Any failure, including a rethrown insert or update error, ends up here with its full stack
      // dump in result.
      setResult(Lexicon.make("orion", cx).getText("orionMigrator.failure", new Object[] {ThrowableUtil.dumpToString(e)}));
      e.printStackTrace();
    }
  }

  // Throws OrionException when no source ord is set; otherwise the ord is resolved relative to
  // this component.
  public BRdbms getOldRdbms()
  {
    if (getOldDbOrd().isNull())
      throw new OrionException("Database ORD not configured.");
    return (BRdbms)getOldDbOrd().resolve(this).get();
  }

  public BOrionDatabase getOldOrionDatabase()
  {
    BRdbms rdbms = getOldRdbms();
    // The database object comes from the station's orion: space for the resolved Rdbms.
    BOrionSpace orionSpace = (BOrionSpace)BOrd.make("orion:").resolve(this).get();
    return orionSpace.getOrionDatabase(rdbms);
  }

  public BIOrionApp[] getAllOrionApps()
  {
    Array<BIOrionApp> appList = new Array<BIOrionApp>(BIOrionApp.class);

    // Walks station components of the BIOrionApp type; every migrator, this one included, is left
    // out so it never migrates itself.
    try (BogCursor c = new BogCursor(Sys.getStation(), 99, new Type[] { BIOrionApp.TYPE }, false, null))
    {
      while (c.next())
      {
        BIOrionApp app = (BIOrionApp)c.get();
        if (app instanceof BOrionMigrator)
          continue;
        appList.add(app);
      }
    }
    return appList.trim();
  }

  public BIOrionApp[] getOrionApps()
  {
    Array<BIOrionApp> appList = new Array<BIOrionApp>(BIOrionApp.class);
    BOrdList ordList = getAppOrdList();
    if (ordList.equals(BOrdList.NULL))
    {
      return getAllOrionApps();
    }

    for (int i = 0; i < ordList.size(); i++)
    {
      // The cast throws ClassCastException if an entry resolves to something that is not an Orion
      // app.
      BOrd ord = BOrd.make("station:|" + ordList.get(i));
      BIOrionApp app = (BIOrionApp)ord.get();
      appList.add(app);
    }
    return appList.trim();
  }
  
  @Override
  public OrionType[] getOrionTypes()
  {
    Array<OrionType> typeList = new Array<>(OrionType.class);
    BIOrionApp[] apps = getOrionApps();
    
    // add the module types to the list
    for (int i = 0; i < apps.length; i++)
    {
      BComponent c = (BComponent)apps[i];
      BOrd ord = (BOrd)c.get(getOrionAppProperty(c));
      // An app whose database property already equals the new dbOrd has its types left out and
      // sets warning to its display name; this blocks later runs of doMigrate.
      if (!ord.isNull() && ord.equals(getDbOrd()))
      {
        warning = Lexicon.make("orion").getText("warningNewDbOrdAlreadyUsed",  new Object[] { c.getDisplayName(null) });
      }
      else
      {
        typeList.addAll(apps[i].getOrionTypes());
      }
    }
    return typeList.trim();
  }

  // The property is chosen in this order: dbOrd for BAbstractOrionApp subclasses, then a slot
  // named dbOrd, then the first frozen BOrd property targeting rdb:Rdbms; if none matches,
  // IllegalStateException is thrown.
  Property getOrionAppProperty(BComponent c)
  {
    if (c instanceof BAbstractOrionApp)
      return BAbstractOrionApp.dbOrd;
    if (c.get(BAbstractOrionApp.dbOrd.getName()) != null)
      return c.getProperty(BAbstractOrionApp.dbOrd.getName());
    Property[] props = c.getFrozenPropertiesArray();
    for (int i = 0; i < props.length; i++)
    {
      if (props[i].getType().equals(BOrd.TYPE))
      {
        BFacets facets = props[i].getFacets();
        String targetType = facets.gets("targetType", "");
        if (targetType.equals("rdb:Rdbms"))
          return props[i];
      }
    }
    throw new IllegalStateException("Cannot find BIOrionApp database property");
  }
  
  public Type[] getServiceTypes()
  {
    return new Type[] { TYPE };
  }

  ////////////////////////////////////////////////////////////////
  // BIOrionApp implementation
  ////////////////////////////////////////////////////////////////

  private static final BIcon icon = BIcon.std("move.png");

  // Nothing is upgraded, and the version stays at BSchemaVersion.DEFAULT.
  @Override
  public void performSchemaUpgrade(BLocalOrionDatabase db, BSchemaVersion v) throws Exception
  {
  }

  @Override
  public BSchemaVersion getSchemaVersion()
  {
    return BSchemaVersion.DEFAULT;
  }

  /**
   * Get the icon for this component.
   */
  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  /**
   * Changing the app ord list while the station is running puts this component into fault.
   */
  @Override
  public void changed(Property property, Context cx)
  {
    // Changes made before the component is running are ignored; changing appOrdList while the
    // station runs puts the component into config fault.
    if (!isRunning())
      return;

    if (property.equals(appOrdList))
    {
      if (Sys.getStation().isRunning())
      {
        configFatal(Lexicon.make("orion", cx).getText("appOrdListChanged"));
      }
    }
    super.changed(property, cx);
  }
  
  /**
   * Reports any warning found while collecting the Orion types.
   */
  @Override
  public void orionReady(BOrionDatabase db)
  {
    // Shows any warning from type collection in result once the database is ready.
    if (warning != null)
      setResult(warning);
    super.orionReady(db);
  }
  
  @Override
  public String getDisplayName(Slot slot, Context cx)
  {
    // The inherited dbOrd slot is labeled as the new database, since it is the migration target.
    if (slot.equals(dbOrd))
    {
      return Lexicon.make("orion", cx).getText("newDbOrd");
    }
    else
      return super.getDisplayName(slot, cx);
  }

  // Set only by getOrionTypes and never cleared here.
  private String warning;
  
  // Rows fetched per page during the copy; read from the niagara.query.maxResultSize system
  // property, defaulting to 5000.
  public static final int MAX_RESULT_SIZE = Integer.getInteger("niagara.query.maxResultSize", 5000);
}
