/*
 * Edits a LonBoolean by converting it to a plain BBoolean for the inherited boolean editor, and
 * converting the saved result back into a LonBoolean.
 */
package com.tridium.lonworks.ui;

import com.tridium.workbench.fieldeditors.BBooleanFE;

import javax.baja.lonworks.londata.BLonBoolean;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent=@AgentOn(types="lonworks:LonBoolean"))
public class BLonBooleanFE
  extends BBooleanFE
{

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BLonBooleanFE.class);

  ////////////////////////////////////////////////////////////////
  // BWbFieldEditor
  ////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context cx)
  {
    // Only the boolean value is passed on; the superclass works on a fresh BBoolean and never sees
    // the LonBoolean.
    super.doLoadValue(BBoolean.make(((BLonBoolean)value).getBoolean()), cx);
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    // The inherited save is expected to return a BBoolean, which is rewrapped as a new LonBoolean.
    return BLonBoolean.make(((BBoolean)super.doSaveValue(value, cx)).getBoolean());    
  }

}
