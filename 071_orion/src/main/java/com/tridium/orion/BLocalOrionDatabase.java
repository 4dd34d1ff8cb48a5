package com.tridium.orion;

import com.tridium.orion.priv.audit.BOrionAudit;
import com.tridium.orion.priv.db.DbOrionSession;
import com.tridium.orion.priv.util.BOrionAppVersion;
import com.tridium.orion.sql.PropertyValue;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rdb.BRdbms;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BLocalOrionDatabase is the Orion database of one rdbms of the station. It holds the types of
 * the apps that use it; booting makes their tables and brings each app's schema up to date.
 */
@NiagaraType
public class BLocalOrionDatabase
  extends BOrionDatabase
{
  public void init(BOrionService service, BRdbms rdbms)
  {
    this.service = service;
    this.rdbms = rdbms;
    // Registered first, so every database has tables for the stored app versions and for audit
    // records.
    register(BOrionAppVersion.ORION_TYPE);
    register(BOrionAudit.ORION_TYPE);
    // Otherwise the database stays unbooted until boot is called, and registered types get their
    // tables only then.
    if (service.isOrionReady())
    {
      boot();
    }
  }

  public String getId() { return rdbms.getName(); }

  public BRdbms getRdbms() { return rdbms; }

  public OrionType[] getOrionTypes() { return types.toArray(new OrionType[0]); }

  BOrionService getService() { return service; }

  @Override
  public OrionSession createSession(Context cx)
  {
    return new DbOrionSession(this, cx);
  }

  /**
   * Adds the app, as addApp does.
   */
  public void registerApp(BIOrionApp app)
  {
    try
    {
      addApp(app);
    }
    catch (Exception e)
    {
      throw new OrionException("Cannot register " + app, e);
    }
  }

  public boolean isRegistered(BIOrionApp app) { return apps.contains(app); }

  public void unregisterApp(BIOrionApp app) { apps.remove(app); }

  /**
   * Adds an app that keeps its data here; once the database is booted, its tables are made and
   * its schema checked at once, and it is told that orion is ready.
   */
  public void addApp(BIOrionApp app)
    throws Exception
  {
    // In a booted database, registering the app's types makes their tables at once (see register).
    apps.add(app);
    for (OrionType t : app.getOrionTypes())
    {
      register(t);
    }
    if (booted)
    {
      checkVersion(app);
      // Runs after the version check, so the app is told only once its tables are upgraded.
      app.orionReady(this);
    }
  }

  /**
   * Makes the missing tables of every type, then upgrades the apps whose stored schema version
   * is older than theirs.
   */
  public void boot()
  {
    try (OrionSession s = createSession(null))
    {
      for (OrionType t : types)
      {
        // Abstract types have no table of their own.
        if (!t.isAbstract()) s.createTable(t);
      }
    }
    // Set only once every table exists, so checkVersion below can read and write the version
    // table.
    booted = true;
    BOrionService.log.info("Booted Orion database " + getId() + " with " + types.size() + " types");
    // A failing upgrade throws out of the loop, and the apps after it are not checked.
    for (BIOrionApp app : apps)
    {
      try
      {
        checkVersion(app);
      }
      catch (Exception e)
      {
        throw new OrionException("Cannot upgrade " + app, e);
      }
    }
  }

  /**
   * Tells every app registered so far, including those addApp already told.
   */
  public void orionReady()
  {
    for (BIOrionApp app : apps)
    {
      app.orionReady(this);
    }
  }

  public void close()
  {
    // Only clears the flag; types and apps are kept, so a later boot makes their tables again.
    booted = false;
  }

  private void register(OrionType type)
  {
    // A type registered twice, for example by two apps, is added and created only once.
    if (!types.add(type)) return;
    BOrionModule m = getModule(type.getModuleName());
    if (m == null)
    {
      m = new BOrionModule();
      add(type.getModuleName(), m);
    }
    // The type's node is added only when the module has none under that name.
    if (m.getType(type.getTypeName()) == null)
    {
      m.add(type.getTypeName(), new BOrionType(type));
    }
    if (booted && !type.isAbstract())
    {
      try (OrionSession s = createSession(null))
      {
        s.createTable(type);
      }
    }
  }

  private void checkVersion(BIOrionApp app)
    throws Exception
  {
    // The app's type spec keys its version row, so each app class has one stored version; the cast
    // requires the app to be a component.
    BTypeSpec spec = ((BComponent)app).getType().getTypeSpec();
    try (OrionSession s = createSession(null))
    {
      BOrionAppVersion v = (BOrionAppVersion)s.read(BOrionAppVersion.ORION_TYPE, new PropertyValue(BOrionAppVersion.app, spec));
      // On a first run, the app's current version is stored and no upgrade runs.
      if (v == null)
      {
        v = new BOrionAppVersion();
        v.setApp(spec);
        v.setSchemaVersion(app.getSchemaVersion());
        s.insert(v);
      }
      else if (v.getSchemaVersion().isBefore(app.getSchemaVersion()))
      {
        // The stored version is raised only after the upgrade returns; a failing upgrade leaves
        // it, so the next check tries again.
        app.performSchemaUpgrade(this, v.getSchemaVersion());
        v.setSchemaVersion(app.getSchemaVersion());
        s.update(v);
      }
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalOrionDatabase.class);

  private BOrionService service;
  private BRdbms rdbms;
  private boolean booted;
  /**
   * Keeps registration order, so boot makes tables in the order the types were registered.
   */
  private final Set<OrionType> types = new LinkedHashSet<>();
  private final List<BIOrionApp> apps = new ArrayList<>();
}
