/*
 * Registers the modbusCore JavaScript build as one shared INSTANCE. The private constructor passes
 * the super constructor the build's name, the module ord of its minified bundle, and the driver
 * build as its dependency. The other classes here name this class's TYPE when they make their
 * JsInfo.
 */
package com.tridium.modbusCore.ux;

import javax.baja.driver.ux.BDriverJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

/**
 * JavaScript build for the 'modbusCore' module, depending on the driver JavaScript build.
 *
 */
@NiagaraType
@NiagaraSingleton
public final class BModbusCoreJsBuild extends BJsBuild
{
  private BModbusCoreJsBuild()
  {
    // The dependency array holds exactly one entry, BDriverJsBuild.TYPE; the trailing comma adds
    // no element.
    super("modbusCore", 
          BOrd.make("module://modbusCore/rc/modbusCore.built.min.js"),
          new Type[] 
      {
        BDriverJsBuild.TYPE,
      }
    );
  }

//////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////
   
  public final static BModbusCoreJsBuild INSTANCE = new BModbusCoreJsBuild();
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
   
  public Type getType() { return TYPE; } 
  public static final Type TYPE = Sys.loadType(BModbusCoreJsBuild.class);
}
