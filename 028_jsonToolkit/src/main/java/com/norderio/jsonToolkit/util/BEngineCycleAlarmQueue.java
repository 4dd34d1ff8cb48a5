package com.norderio.jsonToolkit.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The message queue of an alarm recipient: alarm records handed on one per engine cycle. */
@NiagaraType
public class BEngineCycleAlarmQueue
  extends BEngineCycleMessageQueue
{
  /**
   * This adds no slots of its own; only its type differs from the plain message queue.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEngineCycleAlarmQueue.class);
}
