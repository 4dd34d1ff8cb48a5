package com.tridium.file.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.menu.BIJavaScriptMenuAgent;

/**
 * BFileJsMenuAgent contains the script information necessary to load the web UX
 * javascript for file menus.
 *
 */
@NiagaraType(
  agent= @AgentOn(
    types = { "baja:IDirectory", "baja:IFile" }
  )
)
@NiagaraSingleton
public class BFileJsMenuAgent extends BSingleton implements BIJavaScriptMenuAgent
{
  public static final BFileJsMenuAgent INSTANCE = new BFileJsMenuAgent();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileJsMenuAgent.class);
  
  // Protected rather than private, so subclasses can still be created besides INSTANCE.
  protected BFileJsMenuAgent() {}
  
  /**
   * Get the JavaScript module and build information to load for the menu.
   */
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The context is ignored here.
    return JS_INFO;
  }
  
  // Built once and shared, so every call returns the same info whatever the context; the build
  // type ties the menu script to the file module's minified build.
  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://file/rc/menu/fileMenuAgent.js"),
    BFileJsBuild.TYPE
  );
}
