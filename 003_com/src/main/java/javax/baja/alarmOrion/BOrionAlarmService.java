package javax.baja.alarmOrion;

import com.tridium.orion.BIOrionApp;
import com.tridium.orion.BLocalOrionDatabase;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BOrionService;
import com.tridium.orion.BSchemaVersion;
import com.tridium.orion.OrionType;

import javax.baja.alarm.BAlarmService;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rdb.BRdbms;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrionAlarmService is the alarm service that keeps its alarm records in the Orion database of
 * the rdbms at dbOrd.
 */
@NiagaraType
@NiagaraProperty(
  name = "dbOrd",
  type = "BOrd",
  defaultValue = "BOrd.NULL",
  facets = @Facet("BFacets.make(BFacets.TARGET_TYPE, \"rdb:Rdbms\")")
)
public class BOrionAlarmService
  extends BAlarmService
  implements BIOrionApp
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property dbOrd = newProperty(0, BOrd.NULL, BFacets.make(BFacets.TARGET_TYPE, "rdb:Rdbms"));
  public BOrd getDbOrd() { return (BOrd)get(dbOrd); }
  public void setDbOrd(BOrd v) { set(dbOrd, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionAlarmService.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BOrionAlarmService()
  {
    // The alarm database is set here, so the base service has one from construction on.
    setAlarmDb(new BOrionAlarmDatabase());
  }

  /**
   * The Orion database of the alarm records, null until it is ready.
   */
  public BOrionDatabase getOrionDatabase() { return orionDb; }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  @Override
  public void serviceStarted()
    throws Exception
  {
    super.serviceStarted();
    // Registers after the base service has started. orionDb stays null until orionReady hands over
    // the database.
    getLocalDatabase().registerApp(this);
  }

  @Override
  public void serviceStopped()
    throws Exception
  {
    // Unregisters and drops the database before the base service stops, the reverse of start.
    getLocalDatabase().unregisterApp(this);
    orionDb = null;
    super.serviceStopped();
  }

  private BLocalOrionDatabase getLocalDatabase()
  {
    // dbOrd must resolve to an rdbms, and its Orion database must be a local one, or the casts
    // throw.
    BRdbms rdbms = (BRdbms)getDbOrd().resolve(this).get();
    return (BLocalOrionDatabase)BOrionService.getService().getOrionDatabase(rdbms);
  }

////////////////////////////////////////////////////////////////
// BIOrionApp
////////////////////////////////////////////////////////////////

  public OrionType[] getOrionTypes()
  {
    // Every stored type of this app is listed here, including the rows that records refer to.
    return new OrionType[]
      {
        BOrionAlarmRecord.ORION_TYPE,
        BOrionAlarmClass.ORION_TYPE,
        BOrionAlarmFacetValue.ORION_TYPE,
        BOrionAlarmFacetName.ORION_TYPE,
        BOrionAlarmSource.ORION_TYPE,
        BOrionAlarmSourceOrder.ORION_TYPE
      };
  }

  /**
   * The one version of the alarm tables so far; there is nothing to upgrade from.
   */
  public BSchemaVersion getSchemaVersion() { return BSchemaVersion.DEFAULT; }

  /**
   * Left empty, as there is only the default version.
   */
  public void performSchemaUpgrade(BLocalOrionDatabase db, BSchemaVersion from) {}

  public void orionReady(BOrionDatabase db)
  {
    this.orionDb = db;
  }

  /**
   * Volatile, so a read from any thread sees the latest set by orionReady or clear on stop.
   */
  private volatile BOrionDatabase orionDb;
}
