/*
 * Describes the minified videoDriver JavaScript bundle that every JsInfo in these files refers to,
 * together with the builds and stylesheet it depends on.
 */
package com.tridium.videoDriver.ux;

import com.tridium.alarm.ux.BAlarmJsBuild;

import javax.baja.bajaui.ux.BBajauiJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

@NiagaraType
@NiagaraSingleton
public final class BVideoDriverJsBuild extends BJsBuild
{
    public static final BVideoDriverJsBuild INSTANCE = new BVideoDriverJsBuild();

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BVideoDriverJsBuild.class);

////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////

    private BVideoDriverJsBuild()
    {
        // Passes the build name, the bundled file and the dependency types. The web editors, alarm
        // and bajaui builds and the videoDriver stylesheet are declared as this bundle's
        // dependencies.
        super("videoDriver", BOrd.make("module://videoDriver/rc/videoDriver.built.min.js"),
          new Type[] {
            BWebEditorsJsBuild.TYPE,
            BAlarmJsBuild.TYPE,
            BVideoDriverCssResource.TYPE,
            BBajauiJsBuild.TYPE,
          });
    }
}
