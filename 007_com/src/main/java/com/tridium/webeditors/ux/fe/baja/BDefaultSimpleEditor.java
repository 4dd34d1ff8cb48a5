/*
 * Routes a fixed list of twenty-seven type names, spread over several modules (eleven from
 * lonworks alone), to one stateless singleton field editor through the agent annotation. getJsInfo
 * returns a constant JsInfo that names DefaultSimpleEditor.js and ties it to the webEditors JS
 * build type, so every listed type gets the same browser editor. Adding or removing a name in the
 * annotation list is the only change needed to route a type here or stop doing so.
 */
package com.tridium.webeditors.ux.fe.baja;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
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
 * FE Editor for simple, primitive, and limited-editing types
 *
 */
@NiagaraType(agent = @AgentOn(types = {
  "bacnet:BacnetOctetString",
  "baja:BitSet",
  "baja:ClassSpec",
  "baja:Dimension",
  "baja:NameMap",
  "baja:Uuid",
  "bajaui:Accelerator",
  "bql:BqlInterval",
  "gx:EllipseGeom",
  "gx:LineGeom",
  "gx:PolygonGeom",
  "lonIp:IpAddress",
  "lonIp:TimeStamp",
  "lonworks:AuthenticationKey",
  "lonworks:Broadcast",
  "lonworks:Implicit",
  "lonworks:Local",
  "lonworks:LonByteArray",
  "lonworks:LonRouteTable",
  "lonworks:LonString",
  "lonworks:ModifyFlags",
  "lonworks:NeuronId",
  "lonworks:ProgramId",
  "lonworks:SubnetNode",
  "net:InternetAddress",
  "orion:OrionTypeId",
  "orion:SchemaVersion"
}))
@NiagaraSingleton
public class BDefaultSimpleEditor extends BSingleton implements BIJavaScript, BIFormFactorMini, BIOffline
{
  // Created during class initialization, before TYPE and JS_INFO are assigned; the empty
  // constructor depends on neither.
  public static final BDefaultSimpleEditor INSTANCE = new BDefaultSimpleEditor();

  @Override
  public Type getType()
  {
    // TYPE is read at call time, after static initialization has set it.
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BDefaultSimpleEditor.class);

  // Protected on a non-final class, so subclasses and same-package code can still make instances.
  protected BDefaultSimpleEditor()
  {
  }

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The context plays no part, so each of the listed types and every caller receive this same
    // JsInfo.
    return JS_INFO;
  }

  ///////////////////////////////////////////////////////////////////////////
  // FIELDS / METHODS
  ///////////////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://webEditors/rc/fe/baja/DefaultSimpleEditor.js"),
    BWebEditorsJsBuild.TYPE);
}
