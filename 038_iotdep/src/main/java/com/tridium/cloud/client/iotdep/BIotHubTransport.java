/*
 * Defines a frozen Niagara enum that picks the AMQP transport for the IoT Hub link: amqps_ws
 * (ordinal 0, the default) or plain amqps (ordinal 1). The range annotation gives no explicit
 * ordinals, so each value takes its position in the annotation. The int constants and instances
 * below must keep that same order.
 */
package com.tridium.cloud.client.iotdep;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *
 * Enumeration for choosing the AMQP transport used to
 * communicate with the cloud's IoT Hub.
 */
@NiagaraType
@NiagaraEnum
(
  range = {
    @Range("amqps_ws"),
    @Range("amqps")
  },
  defaultValue = "amqps_ws"
)
public final class BIotHubTransport extends BFrozenEnum
{
  public static final int AMQPS_WS = 0;
  public static final int AMQPS = 1;
  public static final BIotHubTransport amqps_ws = new BIotHubTransport(0);
  public static final BIotHubTransport amqps = new BIotHubTransport(1);
  // amqps_ws is used here only to reach the range both constants share.
  public static BIotHubTransport make(int ordinal) { return (BIotHubTransport)amqps_ws.getRange().get(ordinal,false); }
  public static BIotHubTransport make(String tag) { return (BIotHubTransport)amqps_ws.getRange().get(tag); }
  private BIotHubTransport(int ordinal) { super(ordinal); }
  public static final BIotHubTransport DEFAULT = amqps_ws;
  //region Frozen Enum boilerplate

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIotHubTransport.class);

  //endregion Frozen Enum boilerplate
}
