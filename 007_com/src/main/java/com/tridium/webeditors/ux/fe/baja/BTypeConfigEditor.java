/*
 * Serves the editor for baja:TypeConfig values as a property sheet. It inherits BPropertySheet's
 * behaviour and, as an agent on that type, swaps in its own JavaScript module through getJsInfo.
 * It declares the max form factor, where the field editors beside it declare the mini one.
 */
package com.tridium.webeditors.ux.fe.baja;

import com.tridium.webeditors.ux.views.BIPropertySheet;
import com.tridium.webeditors.ux.views.BPropertySheet;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.BIOffline;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

@NiagaraType(
  agent = { @AgentOn(types = {"baja:TypeConfig"} ) }
)
@NiagaraSingleton
public class BTypeConfigEditor
  extends BPropertySheet  implements BIFormFactorMax, BIOffline, BIPropertySheet
{
////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  public static final BTypeConfigEditor INSTANCE = new BTypeConfigEditor();

  @Override
  public Type getType() { return TYPE; }
  // INSTANCE is created above, before TYPE and JS_INFO are assigned; the empty constructor touches
  // neither field.
  public static final Type TYPE = Sys.loadType(BTypeConfigEditor.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  protected BTypeConfigEditor()
  {
  }

///////////////////////////////////////////////////////////////////
// BIJavaScript
///////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) {
    // Overrides the inherited lookup so this sheet loads TypeConfigEditor.js; the context argument
    // plays no part in the result.
    return JS_INFO;
  }

  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://webEditors/rc/fe/baja/TypeConfigEditor.js"),
    BWebEditorsJsBuild.TYPE);
}
