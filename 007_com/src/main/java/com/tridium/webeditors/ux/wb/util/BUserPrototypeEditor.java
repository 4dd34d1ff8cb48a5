/*
 * Registers a singleton Niagara type whose editor for user prototypes runs in the browser as a
 * JavaScript module from the webEditors build. It also implements BIFormFactorMini and BIOffline.
 */
package com.tridium.webeditors.ux.wb.util;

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
 * Editor for user prototypes.
 *
 */
@NiagaraType
@NiagaraSingleton
public class BUserPrototypeEditor extends BSingleton implements BIJavaScript, BIFormFactorMini, BIOffline
{
  /**
   * Shared single instance. The constructor is protected, so code outside the package and its
   * subclasses uses this instead of creating new objects.
   */
  public static final BUserPrototypeEditor INSTANCE = new BUserPrototypeEditor();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BUserPrototypeEditor.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  /**
   * Singleton constructor.
   */
  protected BUserPrototypeEditor()
  {
  }

////////////////////////////////////////////////////////////////
// Java Script
////////////////////////////////////////////////////////////////
  
  @Override
  public JsInfo getJsInfo(Context cx) {  return JS_INFO;  }
  /**
   * Names the editor's script by its module ord and links it to BWebEditorsJsBuild, the build that
   * holds it. getJsInfo returns this same value whatever context it is given.
   */
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://webEditors/rc/wb/util/UserPrototypeEditor.js"), BWebEditorsJsBuild.TYPE);

}
