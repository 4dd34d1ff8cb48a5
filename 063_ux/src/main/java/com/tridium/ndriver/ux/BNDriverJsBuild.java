/*
 * Declares the ndriver module's single JavaScript build, the minified ndriver.built.min.js bundle
 * under the id "ndriver". The device and point manager agents name this build in their JsInfo.
 */
package com.tridium.ndriver.ux;

import javax.baja.driver.ux.BDriverJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * JavaScript build of the ndriver module.
 *
 */
@NiagaraType
@NiagaraSingleton
public final class BNDriverJsBuild extends BJsBuild
{
////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    public static final BNDriverJsBuild INSTANCE = new BNDriverJsBuild();
    
////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BNDriverJsBuild.class);
    
    private BNDriverJsBuild()
    {
      // Arguments are the build id, the ord of the bundled file, then the builds this one depends
      // on, here the web editors and driver builds.
      super("ndriver", BOrd.make("module://ndriver/rc/ndriver.built.min.js"), new Type[] { BWebEditorsJsBuild.TYPE, BDriverJsBuild.TYPE });
    }
}
