/*
 * Edits a LonWorks address entry as a single 50-column text field. The framework calls doLoadValue
 * with the current value, and the value's own text form is written into the field.
 */
package com.tridium.lonworks.ui;

import javax.baja.lonworks.datatypes.BIAddressEntry;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BAddressEntry Field Editor
 *
 */

@NiagaraType(
    agent= @AgentOn(types = { "lonworks:AddressEntry", "lonworks:ExtAddressEntry" })
)
@NiagaraProperty(
  name="content",
  type="BTextField",
  defaultValue="new BTextField(\"\", 50)",
  override=true
)
public class BAddressEntryFE extends BWbFieldEditor
{
////////////////////////////////////////////////////////////////
// Property "content"
////////////////////////////////////////////////////////////////

  public static final Property content = newProperty(0, new BTextField("", 50), null);

//////////////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////
  
  public BAddressEntryFE() {}
  
////////////////////////////////////////////////////////////////
// BValue
////////////////////////////////////////////////////////////////
  
  protected void doLoadValue(BObject base, Context cx)
  {
    // The base must implement BIAddressEntry, or this cast throws ClassCastException. That holds
    // for both agent types named in the annotation.
    BIAddressEntry val = (BIAddressEntry)base;
    ((BTextField)getContent()).setText(val.toString(null));
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAddressEntryFE.class);

}
