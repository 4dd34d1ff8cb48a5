package com.tridium.nc.point;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Preferences of a cloud point discovery: the query that finds the station points that may be
 * exposed to the cloud.
 */
@NiagaraType
@NiagaraProperty(
  name = "pointQuery",
  type = "BOrd",
  defaultValue = "BOrd.make(\"station:|slot:/|bql:select * from control:ControlPoint\")"
)
public class BCloudPointDiscoveryPreferences
  extends BNDiscoveryPreferences
{
//region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property pointQuery = newProperty(0, BOrd.make("station:|slot:/|bql:select * from control:ControlPoint"), null);

  /**
   * The default query selects every control point under the station root.
   */
  public BOrd getPointQuery() { return (BOrd)get(pointQuery); }

  public void setPointQuery(BOrd v) { set(pointQuery, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudPointDiscoveryPreferences.class);

//endregion /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public Type getDiscoveryLeafType() { return BCloudPointDiscoveryLeaf.TYPE; }
}
