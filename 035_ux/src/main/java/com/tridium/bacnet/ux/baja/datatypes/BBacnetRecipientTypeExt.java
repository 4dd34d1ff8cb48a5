package com.tridium.bacnet.ux.baja.datatypes;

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
@NiagaraType(agent = @AgentOn(types = {"bacnet:BacnetRecipient"}))
@NiagaraSingleton
public class BBacnetRecipientTypeExt extends BBajaScriptTypeExt implements BIOffline {

  /**
   * Singleton instance
   */
  public static final BBacnetRecipientTypeExt INSTANCE = new BBacnetRecipientTypeExt();

  // This class is not final. A subclass that does not override this method reports this class's
  // Type rather than its own, so an extending agent has to return its own TYPE here.
  public Type getType()  { return TYPE; }

  /**
   * The Type of this class.
   */
  public static final Type TYPE = Sys.loadType(BBacnetRecipientTypeExt.class);

  /**
   * Singleton constructor, protected so subclasses can extend it.
   */
  protected BBacnetRecipientTypeExt() {
  }

  /**
   * Return info for top level concrete JavaScript module.
   */
  @Override
  public JsInfo getTypeExtJs(Context cx) { return jsInfo; }

  /**
   * JsInfo instance our type ext implementation.
   */
  private static final JsInfo jsInfo = JsInfo.make(
      // url of our JavaScript module
      BOrd.make("module://bacnet/rc/baja/datatypes/BacnetRecipient.js"),
      // dependencies declared through the build system
      BBacnetJsBuild.TYPE);
}
