/*
 * Frozen Niagara enum of three TLS levels whose ordinals rise from most restricted (0) to most
 * compatible (2). Code that compares levels with >= relies on this order, so a higher level also
 * admits every lower level's specs. The constants are created once and are looked up through make.
 */
package com.tridium.httpClient.comm.transport.okHttp;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Mirrors the okhttp ConnectionSpec levels allowing for readonly property wrapping
 */
@NiagaraType
@NiagaraEnum(
        range = 
        {
            @Range("restricted_tls"),
            @Range("modern_tls"),
            @Range("compatible_tls"),
        },
        defaultValue = "modern_tls"
)
public final class BOkHttpConnectionsSpec
    extends BFrozenEnum
{
    public static BOkHttpConnectionsSpec make(int ordinal)
    {
        // All constants share one range, so restricted_tls only gives access to it; this looks up
        // by ordinal, e.g. make(1) returns modern_tls.
        return (BOkHttpConnectionsSpec)restricted_tls.getRange().get(ordinal, false); 
    }

    public static BOkHttpConnectionsSpec make(String tag)
    {
        // Looks up by tag, e.g. "compatible_tls".
        return (BOkHttpConnectionsSpec)restricted_tls.getRange().get(tag); 
    }

    /**
     * This is the most restricted set of connection specs
     */
    public static final int RESTRICTED_TLS = 0;
        
    // These ordinals must stay in the same order as the @Range entries above.
    public static final int MODERN_TLS = 1;
    public static final int COMPATIBLE_TLS = 2;
    
    public static final BOkHttpConnectionsSpec restricted_tls = new BOkHttpConnectionsSpec(RESTRICTED_TLS);
    public static final BOkHttpConnectionsSpec modern_tls = new BOkHttpConnectionsSpec(MODERN_TLS);
    public static final BOkHttpConnectionsSpec compatible_tls = new BOkHttpConnectionsSpec(COMPATIBLE_TLS);
    
    private BOkHttpConnectionsSpec(int ordinal) { super(ordinal); }
    
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BOkHttpConnectionsSpec.class);
    
    public static final BOkHttpConnectionsSpec DEFAULT = modern_tls;
}
