package com.tridium.orion;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rdb.BRdbms;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbstractOrionApp is a service that keeps its data in the Orion database of the rdbms at
 * dbOrd; it adds itself to that database when it starts.
 */
@NiagaraType
@NiagaraProperty(
  name = "dbOrd",
  type = "BOrd",
  defaultValue = "BOrd.NULL",
  facets = @Facet("BFacets.make(BFacets.TARGET_TYPE, \"rdb:Rdbms\")")
)
public abstract class BAbstractOrionApp
  extends BAbstractService
  implements BIOrionApp
{
  public static final Property dbOrd = newProperty(0, BOrd.NULL, BFacets.make(BFacets.TARGET_TYPE, "rdb:Rdbms"));

  public BOrd getDbOrd() { return (BOrd)get(dbOrd); }

  public void setDbOrd(BOrd v) { set(dbOrd, v, null); }

  public BRdbms getRdbms()
  {
    // An unset ord fails here with a clear message instead of during resolve.
    if (getDbOrd().isNull())
      throw new OrionException("Database ORD not configured.");
    // The ord is resolved on every call. A target that is not a BRdbms fails the cast.
    return (BRdbms)getDbOrd().resolve(this).get();
  }

  public BOrionDatabase getOrionDatabase()
  {
    // The Orion database is looked up through the service for this rdbms each time.
    return BOrionService.getService().getOrionDatabase(getRdbms());
  }

  @Override
  public void started()
    throws Exception
  {
    // A missing ord, a failed resolve, or a database that is not local all end in the catch below.
    try
    {
      ((BLocalOrionDatabase)getOrionDatabase()).addApp(this);
    }
    catch (Exception e)
    {
      // Any such failure puts the service in fault.
      configFatal(String.valueOf(e));
    }
  }

  @Override
  public void orionReady(BOrionDatabase db)
  {
    // This clears a fault set in started once the database reports ready.
    configOk();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractOrionApp.class);
}
