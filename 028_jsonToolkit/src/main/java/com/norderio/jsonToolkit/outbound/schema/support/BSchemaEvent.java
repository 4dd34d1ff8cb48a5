/*
 * Defines a fixed set of seven schema event tags, each with an ordinal from 0 to 6 that matches
 * the order of the @Range list. The constructor is private, so only the constants declared here
 * exist. Both make methods map a stored ordinal or tag back to the shared instance through the
 * range of namingStrategyChanged, so callers can compare events by identity.
 */
package com.norderio.jsonToolkit.outbound.schema.support;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = { @Range("namingStrategyChanged"), @Range("displayNameChanged"), @Range("subscriptionsEnabled"),
        @Range("subscriptionsDisabled"), @Range("cacheCleared"), @Range("relativeBaseItemChanged"), @Range("nameChanged") }
)
/**
 * Schema events used to update components as needed.
 */
public final class BSchemaEvent extends BFrozenEnum {

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BSchemaEvent.class);
    // These ordinals must stay in step with the @Range order. For example, the tag cacheCleared is
    // fifth in the list and therefore ordinal 4.
    public static final int NAMING_STRATEGY_CHANGED = 0;
    public static final int DISPLAY_NAME_CHANGED = 1;
    public static final int SUBSCRIPTIONS_ENABLED = 2;
    public static final int SUBSCRIPTIONS_DISABLED = 3;
    public static final int CACHE_CLEARED = 4;
    public static final int RELATIVE_BASE_ITEM_CHANGED = 5;
    public static final int NAME_CHANGED = 6;
    public static final BSchemaEvent namingStrategyChanged = new BSchemaEvent(
            NAMING_STRATEGY_CHANGED);
    public static final BSchemaEvent displayNameChanged = new BSchemaEvent(
            DISPLAY_NAME_CHANGED);
    public static final BSchemaEvent subscriptionsEnabled = new BSchemaEvent(
            SUBSCRIPTIONS_ENABLED);
    public static final BSchemaEvent subscriptionsDisabled = new BSchemaEvent(
            SUBSCRIPTIONS_DISABLED);
    public static final BSchemaEvent cacheCleared = new BSchemaEvent(
            CACHE_CLEARED);
    public static final BSchemaEvent relativeBaseItemChanged = new BSchemaEvent(
            RELATIVE_BASE_ITEM_CHANGED);
    public static final BSchemaEvent nameChanged = new BSchemaEvent(
            NAME_CHANGED);
    // DEFAULT points at ordinal 0, the first entry in the range.
    public static final BSchemaEvent DEFAULT = namingStrategyChanged;

    // Any constant's range holds all seven entries, so namingStrategyChanged serves only as the
    // handle for the lookup.
    public static BSchemaEvent make(int ordinal) {
        return (BSchemaEvent) namingStrategyChanged.getRange().get(ordinal, false);
    }

    // Looks up by tag name. For example, "nameChanged" gives the constant with ordinal 6.
    public static BSchemaEvent make(String tag) {
        return (BSchemaEvent) namingStrategyChanged.getRange().get(tag);
    }

    private BSchemaEvent(int ordinal) {
        super(ordinal);
    }
}
