/*
 * Declares a stateless flex blob editor whose getJsInfo returns the location of FlexBlobEditor.js.
 * Its NiagaraType annotation carries no AgentOn entry, so this class binds itself to no value
 * type; it only implements the mini form factor and offline interfaces.
 */
package com.tridium.webeditors.ux.fe.baja;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * FlexBlobEditor.
 */
@NiagaraType
@NiagaraSingleton
public class BFlexBlobEditor extends BSingleton implements BIJavaScript, BIFormFactorMini, BIOffline
{
  /**
   * Shared instance; construction does nothing, so its place ahead of TYPE and JS_INFO is
   * harmless.
   */
  public static final BFlexBlobEditor INSTANCE = new BFlexBlobEditor();

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFlexBlobEditor.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  protected BFlexBlobEditor() {}
 
  /**
   * The context argument goes unused, so each call returns the same object.
   */
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return JS_INFO;
  }  

  /**
   * Fixed reference to FlexBlobEditor.js in the webEditors module, paired with
   * BWebEditorsJsBuild.TYPE.
   */
  private static final JsInfo JS_INFO = JsInfo.make
  (
    BOrd.make("module://webEditors/rc/fe/baja/FlexBlobEditor.js"), 
    BWebEditorsJsBuild.TYPE
  );
}
