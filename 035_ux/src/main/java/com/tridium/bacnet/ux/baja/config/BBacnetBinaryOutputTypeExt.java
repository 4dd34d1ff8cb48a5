package com.tridium.bacnet.ux.baja.config;

import com.tridium.bacnet.ux.fe.BBacnetJsBuild;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIOffline;
import javax.baja.web.js.JsInfo;

/**
 * A singleton TypeExt allows declarative dependencies for shared
 * resources, with only few lines of code.
 *
 * @see BBacnetJsBuild
 */
@NiagaraType(agent = @AgentOn(types = {"bacnet:BacnetBinaryOutput"}))
@NiagaraSingleton
public final class BBacnetBinaryOutputTypeExt extends BBajaScriptTypeExt implements BIOffline {

  /**
   * Singleton instance
   */
  public static final BBacnetBinaryOutputTypeExt INSTANCE = new BBacnetBinaryOutputTypeExt();

  // Every call returns the single Type loaded once through Sys.loadType for this class. The agent
  // registration on bacnet:BacnetBinaryOutput depends on this Type matching the class.
  public Type getType() {
    return TYPE;
  }

  /**
   * The Type of this class.
   */
  public static final Type TYPE = Sys.loadType(BBacnetBinaryOutputTypeExt.class);

  /**
   * Since we're a singleton, we make the empty constructor private.
   */
  private BBacnetBinaryOutputTypeExt() {
  }

  /**
   * Return info for top level concrete JavaScript module.
   */
  @Override
  public JsInfo getTypeExtJs(Context cx) {
    // The context is ignored. Every caller gets the same shared JsInfo, which pairs
    // config/BacnetBinaryOutput.js with the BBacnetJsBuild dependencies. Moving the script means
    // changing the ord below.
    return jsInfo;
  }

  /**
   * JsInfo instance our type ext implementation.
   */
  private static final JsInfo jsInfo = JsInfo.make(
      // url of our JavaScript module
      BOrd.make("module://bacnet/rc/baja/config/BacnetBinaryOutput.js"),
      // dependencies declared through the build system
      BBacnetJsBuild.TYPE);
}
