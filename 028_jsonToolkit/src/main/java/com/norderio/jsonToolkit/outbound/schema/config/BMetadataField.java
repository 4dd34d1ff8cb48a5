/*
 * Defines the fixed set of twelve metadata fields that can be chosen: the name, display name, slot
 * path, handle, type name and type spec, the parent, device and nearest folder names, the history
 * name and id, and toString, with name as the default. The private constructor is called only by
 * the static fields, so these twelve instances are the whole set, and both make factories find
 * them through the range reached via name.
 */
package com.norderio.jsonToolkit.outbound.schema.config;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * MetadataField
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("name"),
                @Range("displayName"),
                @Range("slotPath"),
                @Range("handle"),
                @Range("typeName"),
                @Range("typeSpec"),
                @Range("parentsName"),
                @Range("deviceName"),
                @Range("nearestFolderName"),
                @Range("historyName"),
                @Range("historyId"),
                @Range("toString"),
        },
        defaultValue = "name"
)
public final class BMetadataField extends BFrozenEnum {

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////
    
    public static final int NAME = 0;
    // Ordinals continue from NAME at 0 in the same order as the annotation tags, so slotPath is 2
    // and toString is the last at 11.
    public static final int DISPLAY_NAME = 1;
    public static final int SLOT_PATH = 2;
    public static final int HANDLE = 3;
    public static final int TYPE_NAME = 4;
    public static final int TYPE_SPEC = 5;
    public static final int PARENTS_NAME = 6;
    public static final int DEVICE_NAME = 7;
    public static final int NEAREST_FOLDER_NAME = 8;
    public static final int HISTORY_NAME = 9;
    public static final int HISTORY_ID = 10;
    public static final int TO_STRING = 11;

////////////////////////////////////////////////////////////////
// Enum range
////////////////////////////////////////////////////////////////

//region
    
    public static final BMetadataField name = new BMetadataField(NAME);
    // Each instance wraps the matching ordinal constant; name, just above, is the one used to
    // reach the range.
    public static final BMetadataField displayName = new BMetadataField(DISPLAY_NAME);
    public static final BMetadataField slotPath = new BMetadataField(SLOT_PATH);
    public static final BMetadataField handle = new BMetadataField(HANDLE);
    public static final BMetadataField typeName = new BMetadataField(TYPE_NAME);
    public static final BMetadataField typeSpec = new BMetadataField(TYPE_SPEC);
    public static final BMetadataField parentsName = new BMetadataField(PARENTS_NAME);
    public static final BMetadataField deviceName = new BMetadataField(DEVICE_NAME);
    public static final BMetadataField nearestFolderName = new BMetadataField(NEAREST_FOLDER_NAME);
    public static final BMetadataField historyName = new BMetadataField(HISTORY_NAME);
    public static final BMetadataField historyId = new BMetadataField(HISTORY_ID);
    // A static field named toString can sit beside the inherited toString() method because Java
    // keeps field and method names apart.
    public static final BMetadataField toString = new BMetadataField(TO_STRING);
    
    //endregion
    
////////////////////////////////////////////////////////////////
// Factories
////////////////////////////////////////////////////////////////

//region
    
    public static BMetadataField make(int ordinal) {
        // Ordinal lookup, for example make(8) gives nearestFolderName.
        return (BMetadataField) name.getRange().get(ordinal, false);
    }
    
    public static BMetadataField make(String tag) {
        // Tag lookup, for example "historyId" gives the instance with ordinal 10.
        return (BMetadataField) name.getRange().get(tag);
    }
    
    //endregion
    
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

//region
    
    private BMetadataField(int ordinal) {
        super(ordinal);
    }
    
    //endregion
    
////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////
    
    public static final BMetadataField DEFAULT = name;
    
    @Override
    public Type getType() {
        return TYPE;
    }
    
    public static final Type TYPE = Sys.loadType(BMetadataField.class);
    
}
