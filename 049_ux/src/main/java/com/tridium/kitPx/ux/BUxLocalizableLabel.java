/*
 * Registers a singleton agent on kitPx:LocalizableLabel that names the browser-side JavaScript
 * module for that type. getJsInfo hands back one JsInfo, built once at class load. That JsInfo
 * pairs the label's module ORD with the kitPx build type, listed as its dependency, so the shared
 * kitPx scripts and styles come with it.
 */
package com.tridium.kitPx.ux;

import com.tridium.kitPx.ux.fe.BKitPxJsBuild;

import javax.baja.bajaux.BIJavaScriptWidget;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

/**
 * BUxLocalizableLabel is the JavaScript widget agent
 * for kitPx:LocalizableLabel.
 * <p>
 */
@NiagaraType(
   agent=@AgentOn(types={ "kitPx:LocalizableLabel" })
)
@NiagaraSingleton
public class BUxLocalizableLabel
   extends BSingleton
   implements BIJavaScriptWidget
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

   public static final BUxLocalizableLabel INSTANCE = new BUxLocalizableLabel();

   // Returns the TYPE loaded from this class, so the framework's type lookups resolve to this
   // agent registration.
   @Override
   public Type getType() {
    return TYPE;
   }

   public static final Type TYPE = Sys.loadType(BUxLocalizableLabel.class);

   // Protected rather than private, so subclasses can still construct. INSTANCE is the copy the
   // singleton annotation expects callers to share.
   protected BUxLocalizableLabel() {}

////////////////////////////////////////////////////////////////
// BIJavaScriptWidget
////////////////////////////////////////////////////////////////

   @Override
   public JsInfo getJsInfo(Context cx) {
    // The Context is not consulted, so every caller, whatever its locale or user, gets the same
    // JsInfo object.
    return JS_INFO;
   }

   private static final JsInfo JS_INFO =
      JsInfo.make(
         // Module path of the widget's JavaScript
         BOrd.make("module://kitPx/rc/ux/LocalizableLabel.js"),

         // Dependency: the kitPx built js & css
         BKitPxJsBuild.TYPE
      );
}
