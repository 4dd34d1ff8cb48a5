/*
 * Defines the fixed set of six spacing choices for JSON names: remove, keep, add, hyphenate,
 * underscore or urlEncode, with remove as the default. Only the static fields call the private
 * constructor, so these six instances are the whole set, and both make factories find them through
 * the range reached via remove.
 */
package com.norderio.jsonToolkit.outbound.schema.config;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Spacing
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("remove"),
                @Range("keep"),
                @Range("add"),
                @Range("hyphenate"),
                @Range("underscore"),
                @Range("urlEncode")
        })
public final class BJsonSchemaNameSpacing
        extends BFrozenEnum {
    
    // Ordinals run in the same order as the annotation tags, from remove at 0 to urlEncode at 5,
    // so an ordinal and its tag lead to the same instance.
    public static final int REMOVE = 0;
    public static final int KEEP = 1;
    public static final int ADD = 2;
    public static final int HYPHENATE = 3;
    public static final int UNDERSCORE = 4;
    public static final int URL_ENCODE = 5;
    
    public static final BJsonSchemaNameSpacing remove = new BJsonSchemaNameSpacing(REMOVE);
    public static final BJsonSchemaNameSpacing keep = new BJsonSchemaNameSpacing(KEEP);
    public static final BJsonSchemaNameSpacing add = new BJsonSchemaNameSpacing(ADD);
    public static final BJsonSchemaNameSpacing hyphenate = new BJsonSchemaNameSpacing(HYPHENATE);
    public static final BJsonSchemaNameSpacing underscore = new BJsonSchemaNameSpacing(UNDERSCORE);
    public static final BJsonSchemaNameSpacing urlEncode = new BJsonSchemaNameSpacing(URL_ENCODE);
    
    // Looks up by ordinal, for example 3 gives hyphenate.
    public static BJsonSchemaNameSpacing make(int ordinal) {
        return (BJsonSchemaNameSpacing) remove.getRange().get(ordinal, false);
    }
    
    // Looks up by tag text, for example "underscore" gives the instance with ordinal 4.
    public static BJsonSchemaNameSpacing make(String tag) {
        return (BJsonSchemaNameSpacing) remove.getRange().get(tag);
    }
    
    private BJsonSchemaNameSpacing(int ordinal) {
        super(ordinal);
    }

    ////////////////////////////////////////////////////////////////
//region Object
////////////////////////////////////////////////////////////////
    
    public static final BJsonSchemaNameSpacing DEFAULT = remove;
    
    //endregion Object
    
    @Override
    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BJsonSchemaNameSpacing.class);
}
