/*
 * Defines the fixed set of five casing choices for JSON names: camel, pascal, upper, lower and
 * preserve, with camel as the default. The private constructor is called only by the static
 * fields, so these five instances are the whole set, and both make factories return entries of the
 * enum range reached through camel.
 */
package com.norderio.jsonToolkit.outbound.schema.config;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Casing
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("camel"),
                @Range("pascal"),
                @Range("upper"),
                @Range("lower"),
                @Range("preserve")
        })
public final class BJsonSchemaNameCasing
        extends BFrozenEnum {
    
    // Ordinals follow the order of the tags in the annotation, so camel is 0 and preserve is 4;
    // changing one list without the other makes tags and values disagree.
    public static final int CAMEL = 0;
    public static final int PASCAL = 1;
    public static final int UPPER = 2;
    public static final int LOWER = 3;
    public static final int PRESERVE = 4;
    
    public static final BJsonSchemaNameCasing camel = new BJsonSchemaNameCasing(CAMEL);
    public static final BJsonSchemaNameCasing pascal = new BJsonSchemaNameCasing(PASCAL);
    public static final BJsonSchemaNameCasing upper = new BJsonSchemaNameCasing(UPPER);
    public static final BJsonSchemaNameCasing lower = new BJsonSchemaNameCasing(LOWER);
    public static final BJsonSchemaNameCasing preserve = new BJsonSchemaNameCasing(PRESERVE);
    
    // Any constant can reach the shared range of the class; camel is the one used here, so make(1)
    // gives pascal.
    public static BJsonSchemaNameCasing make(int ordinal) {
        return (BJsonSchemaNameCasing) camel.getRange().get(ordinal, false);
    }

    public static BJsonSchemaNameCasing make(String tag) {
        return (BJsonSchemaNameCasing) camel.getRange().get(tag);
    }

    private BJsonSchemaNameCasing(int ordinal) {
        super(ordinal);
    }

    ////////////////////////////////////////////////////////////////
//region Object
////////////////////////////////////////////////////////////////
    
    public static final BJsonSchemaNameCasing DEFAULT = camel;
    
    //endregion Object
    
    @Override
    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BJsonSchemaNameCasing.class);
}
