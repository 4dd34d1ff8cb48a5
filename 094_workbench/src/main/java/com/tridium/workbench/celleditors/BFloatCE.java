/*
 * Edits baja:Float values as text, formatting and parsing through a FloatingPointHelper built from
 * the load context. doLoadValue must run before valueToString or doSaveValue, because it creates
 * the helper both use; until then helper is null.
 */
package com.tridium.workbench.celleditors;

import com.tridium.workbench.util.FloatingPointHelper;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFloat;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.celleditor.BTextFieldCE;

/**
 * BFloatCE is a cell editor for BFloat objects.
 */
@NiagaraType(
  agent = @AgentOn(types = "baja:Float")
)
public class BFloatCE
  extends BTextFieldCE
{

////////////////////////////////////////////////////////////////
// Package
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFloatCE.class);

  protected void doLoadValue(BObject v, Context cx) throws Exception
  {
    // Rebuilt on every load so formatting and parsing follow the current context. It is set before
    // super.doLoadValue so the helper already exists if loading formats the value.
    helper = FloatingPointHelper.makeFloat(cx);
    super.doLoadValue(v, cx);
  }

  protected String valueToString(BObject v, Context cx)
  {
    return helper.format(((BNumber)v).getFloat());
  }

  protected BObject doSaveValue(BObject v, Context cx) throws Exception
  {
    String s = getTextField().getText();
    // Empty text saves BFloat.DEFAULT instead of being parsed.
    if (s.isEmpty()) return BFloat.DEFAULT;

    try
    {
      float d = (float) helper.parseAndValidate(s);
      // A NaN result is stored as 0.0.
      if (Float.isNaN(d)) d = 0.0f;
      return BFloat.make(d);
    }
    catch (CannotSaveException e)
    {
      // On a validation failure the message is only printed, and the previously loaded value v is
      // returned, so the typed text is discarded.
      System.out.println("BFloatCE: CannotSaveException (" + e.getMessage() + ')');
    }
    return v;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private FloatingPointHelper helper;   // compiled options Context

}
