/*
 * A frozen Niagara enum of five deployment environments, with cbProduction as the default, where
 * each constant maps to a fixed EnvironmentSettings preset through getSettings. Both make methods
 * look the constant up through the enum's range rather than building a new one. getSettings
 * compares by reference, so it depends on every instance being one of the five constants, and the
 * private constructor stops other code from creating more.
 */
package com.tridium.fcEasyOnboard.env;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
        range = {
                @Range("cbProduction"),
                @Range("hbtProduction"),
                @Range("qa"),
                @Range("staging"),
                @Range("uaeProduction")
        },
        defaultValue = "cbProduction"
)
public final class BEnvironment extends BFrozenEnum {
    // Ordinals follow the order of the @Range entries, from cbProduction at 0 through
    // uaeProduction at 4, and each constant below is built from the matching ordinal.
    public static final int CB_PRODUCTION = 0;
    public static final int HBT_PRODUCTION = 1;
    public static final int QA = 2;
    public static final int STAGING = 3;
    public static final int UAE_PRODUCTION = 4;

    public static final BEnvironment cbProduction = new BEnvironment(CB_PRODUCTION);

    public static final BEnvironment hbtProduction = new BEnvironment(HBT_PRODUCTION);
    public static final BEnvironment qa = new BEnvironment(QA);
    public static final BEnvironment staging = new BEnvironment(STAGING);
    public static final BEnvironment uaeProduction = new BEnvironment(UAE_PRODUCTION);
    public static final BEnvironment DEFAULT = cbProduction;

    public static BEnvironment make(int ordinal) {
        // Any constant's range can be used for the lookup because all five share one range, so
        // make(2) yields qa.
        return (BEnvironment) cbProduction.getRange().get(ordinal, false);
    }

    public static BEnvironment make(String tag) {
        return (BEnvironment) cbProduction.getRange().get(tag);
    }

    private BEnvironment(int ordinal) {
        super(ordinal);
    }

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEnvironment.class);

    public EnvironmentSettings getSettings() {
        // Only cbProduction reaches the final branch, so make(0).getSettings() returns
        // CB_PRODUCTION.
        if (this == qa) {
            return EnvironmentSettings.QA;
        } else if (this == staging) {
            return EnvironmentSettings.STAGING;
        } else if (this == hbtProduction) {
            return EnvironmentSettings.HBT_PRODUCTION;
        } else if (this == uaeProduction) {
            return EnvironmentSettings.UAE_PRODUCTION;
        } else
            return EnvironmentSettings.CB_PRODUCTION;
    }
}
