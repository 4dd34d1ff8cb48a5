/*
 * Declares the videoDriver stylesheet as a web CSS resource, so that builds listing this type,
 * such as BVideoDriverJsBuild, carry the stylesheet along with their scripts.
 */
package com.tridium.videoDriver.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BCssResource;

@NiagaraType
@NiagaraSingleton
public class BVideoDriverCssResource extends BCssResource
{
    public static final BVideoDriverCssResource INSTANCE = new BVideoDriverCssResource();

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BVideoDriverCssResource.class);

////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////

    private BVideoDriverCssResource()
    {
        // A one-element array; further stylesheets would be further ords here.
        super(new BOrd[] {BOrd.make("module://videoDriver/rc/videoDriver.css")});
    }
}
