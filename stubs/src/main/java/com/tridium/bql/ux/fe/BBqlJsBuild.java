// Stand-in for the bql module's JavaScript build (module absent): the built file of the browser-side query editors.
package com.tridium.bql.ux.fe;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

public final class BBqlJsBuild
  extends BJsBuild
{
  public static final BBqlJsBuild INSTANCE = new BBqlJsBuild();

  private BBqlJsBuild() { super("bql", BOrd.make("module://bql/rc/bql.built.min.js"), new Type[] { BWebEditorsJsBuild.TYPE }); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBqlJsBuild.class);
}
