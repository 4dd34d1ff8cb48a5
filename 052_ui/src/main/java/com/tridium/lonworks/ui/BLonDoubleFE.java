/*
 * Edits a LonDouble through the inherited float editor, converting to a plain BDouble on load and
 * back to a LonDouble on save.
 */
package com.tridium.lonworks.ui;

import com.tridium.workbench.fieldeditors.BFloatFE;

import javax.baja.lonworks.londata.BLonDouble;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent=@AgentOn(types="lonworks:LonDouble"))
public class BLonDoubleFE
  extends BFloatFE
{

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BLonDoubleFE.class);

  ////////////////////////////////////////////////////////////////
  // BWbFieldEditor
  ////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context cx)
  {
    // The superclass formats and parses a fresh BDouble that holds only the double value.
    super.doLoadValue(BDouble.make(((BLonDouble)value).getDouble()), cx);
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // The inherited save returns a BDouble, whose value is wrapped in a new LonDouble.
    return BLonDouble.make(((BDouble)super.doSaveValue(value, cx)).getDouble());
  }
}
