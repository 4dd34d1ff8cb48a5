package com.tridium.provisioningNiagara;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The event a provisioning station ext fires when an asynchronous action ends: the invoke id of
 * the action and its return value, or the exception it ended with.
 */
@NiagaraType
public class BAsyncActionEvent
  extends BStruct
{
  /**
   * Leaves an empty invoke id, with no return value and no exception.
   */
  public BAsyncActionEvent() {}

  public BAsyncActionEvent(BString invokeId, BValue returnValue)
  {
    this.invokeId = invokeId;
    this.returnValue = returnValue;
  }

  /**
   * The return value stays null, so getReturnValue is null for an action that failed.
   */
  public BAsyncActionEvent(BString invokeId, Exception exception)
  {
    this.invokeId = invokeId;
    this.exception = exception;
  }

  public BString getInvokeId() { return invokeId; }

  /** The action's return value; null when it returned none or ended with an exception. */
  public BValue getReturnValue() { return returnValue; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAsyncActionEvent.class);

  /**
   * BString.DEFAULT, so the no-argument constructor leaves a non-null id.
   */
  private BString invokeId = BString.DEFAULT;
  private BValue returnValue;
  private Exception exception;
}
