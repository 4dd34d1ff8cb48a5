package com.tridium.nc.history;

import javax.baja.driver.history.BArchiveDescriptor;
import javax.baja.history.BHistoryId;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Names a station history that is exported to the cloud.
 */
@NiagaraType
@NiagaraProperty(
  name = "historyId",
  type = "BHistoryId",
  defaultValue = "BHistoryId.NULL"
)
public class BCloudHistoryExport
  extends BArchiveDescriptor
{
//region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property historyId = newProperty(0, BHistoryId.NULL, null);

  /**
   * Defaults to BHistoryId.NULL until a history is chosen; the lookup by source point compares
   * against this id with equals.
   */
  public BHistoryId getHistoryId() { return (BHistoryId)get(historyId); }

  public void setHistoryId(BHistoryId v) { set(historyId, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudHistoryExport.class);

//endregion /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
