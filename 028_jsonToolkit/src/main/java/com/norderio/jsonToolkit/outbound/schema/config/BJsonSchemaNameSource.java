/*
 * Defines the fixed set of five places a JSON name can be taken from: the display name, or the
 * target's name, display name, parent name or path, with displayName as the default. Only the
 * static fields call the private constructor, so these five instances are the only values, and
 * both make factories look them up in the range reached through displayName.
 */
package com.norderio.jsonToolkit.outbound.schema.config;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Sources a json name can be taken from.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("displayName"),
                @Range("targetName"),
                @Range("targetDisplayName"),
                @Range("targetParentName"),
                @Range("targetPath")
        })
public final class BJsonSchemaNameSource
        extends BFrozenEnum {
    
    // Ordinals match the tag order of the annotation, from displayName at 0 to targetPath at 4,
    // and make(int) depends on that match.
    public static final int DISPLAY_NAME = 0;
    public static final int TARGET_NAME = 1;
    public static final int TARGET_DISPLAY_NAME = 2;
    public static final int TARGET_PARENT_NAME = 3;
    public static final int TARGET_PATH = 4;
    
    public static final BJsonSchemaNameSource displayName = new BJsonSchemaNameSource(DISPLAY_NAME);
    public static final BJsonSchemaNameSource targetName = new BJsonSchemaNameSource(TARGET_NAME);
    public static final BJsonSchemaNameSource targetDisplayName = new BJsonSchemaNameSource(TARGET_DISPLAY_NAME);
    public static final BJsonSchemaNameSource targetParentName = new BJsonSchemaNameSource(TARGET_PARENT_NAME);
    public static final BJsonSchemaNameSource targetPath = new BJsonSchemaNameSource(TARGET_PATH);
    
    public static BJsonSchemaNameSource make(int ordinal) {
        return (BJsonSchemaNameSource) displayName.getRange().get(ordinal, false);
    }

    // Looks the value up by its tag, for example "targetPath" gives the instance with ordinal 4.
    public static BJsonSchemaNameSource make(String tag) {
        return (BJsonSchemaNameSource) displayName.getRange().get(tag);
    }

    private BJsonSchemaNameSource(int ordinal) {
        super(ordinal);
    }

    ////////////////////////////////////////////////////////////////
//region Object
////////////////////////////////////////////////////////////////
    
    public static final BJsonSchemaNameSource DEFAULT = displayName;
    
    //endregion Object
    
    @Override
    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BJsonSchemaNameSource.class);
}
