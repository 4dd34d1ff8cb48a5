/*
 * Health record for a websocket client. It reuses the response-health base type but overrides its
 * metrics slot so the default value is a BWebsocketMetrics.
 */
package com.tridium.httpClient.ws;

import com.tridium.httpClient.datatypes.BHttpResponseHealth;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
  name = "metrics",
  type = "BMetrics",
  defaultValue = "new BWebsocketMetrics()",
  flags = 65601,
  override = true
)
public class BWebsocketHealth extends BHttpResponseHealth {

  /**
   * Converts the shared metrics slot with as(), so callers reach the websocket counters without a
   * manual cast.
   */
  public BWebsocketMetrics getWsMetrics() {
    return getMetrics().as(BWebsocketMetrics.class);
  }

  //region Property "metrics"

  /**
   * Slot for the {@code metrics} property.
   */
  public static final Property metrics = newProperty(65601, new BWebsocketMetrics(),null);

  //endregion Property "metrics"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebsocketHealth.class);

  //endregion Type

}
