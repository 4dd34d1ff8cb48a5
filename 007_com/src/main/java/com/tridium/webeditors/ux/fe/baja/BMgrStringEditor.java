/*
 * Provides a string editor that declares no AgentOn entry, so it is not bound to a value type
 * here. It implements the mini, compact and offline interfaces. Its only behaviour is that
 * getJsInfo returns one shared reference to MgrStringEditor.js.
 */
package com.tridium.webeditors.ux.fe.baja;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorCompact;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * BMgrStringEditor.
 */
@NiagaraType
@NiagaraSingleton
public class BMgrStringEditor 
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline, BIFormFactorCompact
{
  /**
   * The one shared instance; its empty constructor relies on no other static field.
   */
  public static final BMgrStringEditor INSTANCE = new BMgrStringEditor();

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMgrStringEditor.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  protected BMgrStringEditor() {}
 
  /**
   * Same result for every context, including null.
   */
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return JS_INFO;
  }  

  /**
   * Built once from the MgrStringEditor.js module ord and BWebEditorsJsBuild.TYPE.
   */
  private static final JsInfo JS_INFO = JsInfo.make
  (
    BOrd.make("module://webEditors/rc/fe/baja/MgrStringEditor.js"), 
    BWebEditorsJsBuild.TYPE
  );
}
