/*
 * Declares a singleton JavaScript editor that points at the kitPx set point editor module and
 * lists the kitPx build as its dependency. Unlike the kitPx widget singletons in this module, it
 * carries no @AgentOn. It implements the mini form factor and offline marker interfaces alongside
 * BIJavaScript. getJsInfo returns one JsInfo built at class load.
 */
package com.tridium.kitPx.ux.fe;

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

/**
 * BSetPointEditor is a BIJavaScript singleton for the
 * set point editor, with a mini form factor and
 * offline support.
 * <p>
 */

@NiagaraType
@NiagaraSingleton
public final class BSetPointEditor
   extends BSingleton
   implements BIJavaScript, BIFormFactorMini, BIOffline
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

   public static final BSetPointEditor INSTANCE = new BSetPointEditor();

   @Override
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BSetPointEditor.class);

   /**
    * Private constructor on a final class, so INSTANCE is the only instance.
    */
   private BSetPointEditor() {}

////////////////////////////////////////////////////////////////
// BIJavaScript
////////////////////////////////////////////////////////////////

   @Override
   public JsInfo getJsInfo(Context cx)
   {
      // The Context is not consulted; the same jsInfo is returned for every call.
      return jsInfo;
   }

   private static final JsInfo jsInfo =
           JsInfo.make(BOrd.make("module://kitPx/rc/fe/SetPointEditor.js"),
                   BKitPxJsBuild.TYPE);
}
