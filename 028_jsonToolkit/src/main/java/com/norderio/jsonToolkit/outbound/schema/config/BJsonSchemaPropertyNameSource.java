/*
 * Defines the two sources a property's JSON name can be taken from, its display name or its name,
 * with displayName as the default; the constructor is private, so the two static fields are the
 * only instances.
 */
package com.norderio.jsonToolkit.outbound.schema.config;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Sources a property's json name can be taken from.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("displayName"),
                @Range("name")
        })
public final class BJsonSchemaPropertyNameSource
        extends BFrozenEnum {
    
    // Ordinals match the annotation tag order, displayName at 0 and name at 1.
    public static final int DISPLAY_NAME = 0;
    public static final int NAME = 1;

    public static final BJsonSchemaPropertyNameSource displayName = new BJsonSchemaPropertyNameSource(DISPLAY_NAME);
    public static final BJsonSchemaPropertyNameSource name = new BJsonSchemaPropertyNameSource(NAME);
    
    // Both factories go through the range of displayName, so make(1) and make("name") give the
    // same instance.
    public static BJsonSchemaPropertyNameSource make(int ordinal) {
        return (BJsonSchemaPropertyNameSource) displayName.getRange().get(ordinal, false);
    }

    public static BJsonSchemaPropertyNameSource make(String tag) {
        return (BJsonSchemaPropertyNameSource) displayName.getRange().get(tag);
    }

    private BJsonSchemaPropertyNameSource(int ordinal) {
        super(ordinal);
    }

    ////////////////////////////////////////////////////////////////
//region Object
////////////////////////////////////////////////////////////////
    
    public static final BJsonSchemaPropertyNameSource DEFAULT = displayName;
    
    //endregion Object
    
    @Override
    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BJsonSchemaPropertyNameSource.class);
}
