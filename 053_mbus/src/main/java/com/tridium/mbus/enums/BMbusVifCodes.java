/*
 * Defines a fixed Niagara enumeration of 124 M-Bus value information field codes, numbered with
 * contiguous ordinals 0 through 123. Each ordinal exists in three places: an int constant, a Range
 * entry in the class annotation that gives it a tag string, and a singleton instance field. These
 * three lists must stay in step, so adding, removing or renumbering a code means editing all
 * three. Callers turn a raw ordinal or a tag into an instance with the two make factories, which
 * both look the value up in the enum's range, reached through energyWhExpM3. Static fields
 * initialise from top to bottom, so the instances exist before DEFAULT and TYPE are assigned.
 */
package com.tridium.mbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * BMbusVifCodes: enumerates the M-Bus VIF (value information field) codes
 */

@NiagaraEnum(
        range = {
                @Range(value = "energyWhExpM3", ordinal = BMbusVifCodes.ENERGY_WH_EXP_M3),
                @Range(value = "energyWhExpM2", ordinal = BMbusVifCodes.ENERGY_WH_EXP_M2),
                @Range(value = "energyWhExpM1", ordinal = BMbusVifCodes.ENERGY_WH_EXP_M1),
                @Range(value = "energyWh", ordinal = BMbusVifCodes.ENERGY_WH),
                @Range(value = "energyWhExp1", ordinal = BMbusVifCodes.ENERGY_WH_EXP_1),
                @Range(value = "energyWhExp2", ordinal = BMbusVifCodes.ENERGY_WH_EXP_2),
                @Range(value = "energyWhExp3", ordinal = BMbusVifCodes.ENERGY_WH_EXP_3),
                @Range(value = "energyWhExp4", ordinal = BMbusVifCodes.ENERGY_WH_EXP_4),
                @Range(value = "energyJ", ordinal = BMbusVifCodes.ENERGY_J),
                @Range(value = "energyJExp1", ordinal = BMbusVifCodes.ENERGY_JEXP_1),
                @Range(value = "energyJExp2", ordinal = BMbusVifCodes.ENERGY_JEXP_2),
                @Range(value = "energyJExp3", ordinal = BMbusVifCodes.ENERGY_JEXP_3),
                @Range(value = "energyJExp4", ordinal = BMbusVifCodes.ENERGY_JEXP_4),
                @Range(value = "energyJExp5", ordinal = BMbusVifCodes.ENERGY_JEXP_5),
                @Range(value = "energyJExp6", ordinal = BMbusVifCodes.ENERGY_JEXP_6),
                @Range(value = "energyJExp7", ordinal = BMbusVifCodes.ENERGY_JEXP_7),
                @Range(value = "volumeLExpM3", ordinal = BMbusVifCodes.VOLUME_LEXP_M3),
                @Range(value = "volumeLExpM2", ordinal = BMbusVifCodes.VOLUME_LEXP_M2),
                @Range(value = "volumeLExpM1", ordinal = BMbusVifCodes.VOLUME_LEXP_M1),
                @Range(value = "volumeL", ordinal = BMbusVifCodes.VOLUME_L),
                @Range(value = "volumeLExp1", ordinal = BMbusVifCodes.VOLUME_LEXP_1),
                @Range(value = "volumeLExp2", ordinal = BMbusVifCodes.VOLUME_LEXP_2),
                @Range(value = "volumeLExp3", ordinal = BMbusVifCodes.VOLUME_LEXP_3),
                @Range(value = "volumeLExp4", ordinal = BMbusVifCodes.VOLUME_LEXP_4),
                @Range(value = "massKgExpM3", ordinal = BMbusVifCodes.MASS_KG_EXP_M3),
                @Range(value = "massKgExpM2", ordinal = BMbusVifCodes.MASS_KG_EXP_M2),
                @Range(value = "massKgExpM1", ordinal = BMbusVifCodes.MASS_KG_EXP_M1),
                @Range(value = "massKg", ordinal = BMbusVifCodes.MASS_KG),
                @Range(value = "massKgExp1", ordinal = BMbusVifCodes.MASS_KG_EXP_1),
                @Range(value = "massKgExp2", ordinal = BMbusVifCodes.MASS_KG_EXP_2),
                @Range(value = "massKgExp3", ordinal = BMbusVifCodes.MASS_KG_EXP_3),
                @Range(value = "massKgExp4", ordinal = BMbusVifCodes.MASS_KG_EXP_4),
                @Range(value = "onTimeSecs", ordinal = BMbusVifCodes.ON_TIME_SECS),
                @Range(value = "onTimeMins", ordinal = BMbusVifCodes.ON_TIME_MINS),
                @Range(value = "onTimeHrs", ordinal = BMbusVifCodes.ON_TIME_HRS),
                @Range(value = "onTimeDays", ordinal = BMbusVifCodes.ON_TIME_DAYS),
                @Range(value = "operatingTimeSecs", ordinal = BMbusVifCodes.OPERATING_TIME_SECS),
                @Range(value = "operatingTimeMins", ordinal = BMbusVifCodes.OPERATING_TIME_MINS),
                @Range(value = "operatingTimeHrs", ordinal = BMbusVifCodes.OPERATING_TIME_HRS),
                @Range(value = "operatingTimeDays", ordinal = BMbusVifCodes.OPERATING_TIME_DAYS),
                @Range(value = "powerWExpM3", ordinal = BMbusVifCodes.POWER_WEXP_M3),
                @Range(value = "powerWExpM2", ordinal = BMbusVifCodes.POWER_WEXP_M2),
                @Range(value = "powerWExpM1", ordinal = BMbusVifCodes.POWER_WEXP_M1),
                @Range(value = "powerW", ordinal = BMbusVifCodes.POWER_W),
                @Range(value = "powerWExp1", ordinal = BMbusVifCodes.POWER_WEXP_1),
                @Range(value = "powerWExp2", ordinal = BMbusVifCodes.POWER_WEXP_2),
                @Range(value = "powerWExp3", ordinal = BMbusVifCodes.POWER_WEXP_3),
                @Range(value = "powerWExp4", ordinal = BMbusVifCodes.POWER_WEXP_4),
                @Range(value = "powerJPHExpM3", ordinal = BMbusVifCodes.POWER_JPHEXP_M3),
                @Range(value = "powerJPHExpM2", ordinal = BMbusVifCodes.POWER_JPHEXP_M2),
                @Range(value = "powerJPHExpM1", ordinal = BMbusVifCodes.POWER_JPHEXP_M1),
                @Range(value = "powerJPHExp", ordinal = BMbusVifCodes.POWER_JPHEXP),
                @Range(value = "powerJPHExp1", ordinal = BMbusVifCodes.POWER_JPHEXP_1),
                @Range(value = "powerJPHExp2", ordinal = BMbusVifCodes.POWER_JPHEXP_2),
                @Range(value = "powerJPHExp3", ordinal = BMbusVifCodes.POWER_JPHEXP_3),
                @Range(value = "powerJPHExp4", ordinal = BMbusVifCodes.POWER_JPHEXP_4),
                @Range(value = "volumeFlowLPHExpM3", ordinal = BMbusVifCodes.VOLUME_FLOW_LPHEXP_M3),
                @Range(value = "volumeFlowLPHExpM2", ordinal = BMbusVifCodes.VOLUME_FLOW_LPHEXP_M2),
                @Range(value = "volumeFlowLPHExpM1", ordinal = BMbusVifCodes.VOLUME_FLOW_LPHEXP_M1),
                @Range(value = "volumeFlowLPH", ordinal = BMbusVifCodes.VOLUME_FLOW_LPH),
                @Range(value = "volumeFlowLPHExp1", ordinal = BMbusVifCodes.VOLUME_FLOW_LPHEXP_1),
                @Range(value = "volumeFlowLPHExp2", ordinal = BMbusVifCodes.VOLUME_FLOW_LPHEXP_2),
                @Range(value = "volumeFlowLPHExp3", ordinal = BMbusVifCodes.VOLUME_FLOW_LPHEXP_3),
                @Range(value = "volumeFlowLPHExp4", ordinal = BMbusVifCodes.VOLUME_FLOW_LPHEXP_4),
                @Range(value = "volumeFlowExtLPMExpM4", ordinal = BMbusVifCodes.VOLUME_FLOW_EXT_LPMEXP_M4),
                @Range(value = "volumeFlowExtLPMExpM3", ordinal = BMbusVifCodes.VOLUME_FLOW_EXT_LPMEXP_M3),
                @Range(value = "volumeFlowExtLPMExpM2", ordinal = BMbusVifCodes.VOLUME_FLOW_EXT_LPMEXP_M2),
                @Range(value = "volumeFlowExtLPMExpM1", ordinal = BMbusVifCodes.VOLUME_FLOW_EXT_LPMEXP_M1),
                @Range(value = "volumeFlowExtLPM", ordinal = BMbusVifCodes.VOLUME_FLOW_EXT_LPM),
                @Range(value = "volumeFlowExtLPMExp1", ordinal = BMbusVifCodes.VOLUME_FLOW_EXT_LPMEXP_1),
                @Range(value = "volumeFlowExtLPMExp2", ordinal = BMbusVifCodes.VOLUME_FLOW_EXT_LPMEXP_2),
                @Range(value = "volumeFlowExtLPMExp3", ordinal = BMbusVifCodes.VOLUME_FLOW_EXT_LPMEXP_3),
                @Range(value = "volumeFlowExtMLPSExpM3", ordinal = BMbusVifCodes.VOLUME_FLOW_EXT_MLPSEXP_M3),
                @Range(value = "volumeFlowExtMLPSExpM2", ordinal = BMbusVifCodes.VOLUME_FLOW_EXT_MLPSEXP_M2),
                @Range(value = "volumeFlowExtMLPSExpM1", ordinal = BMbusVifCodes.VOLUME_FLOW_EXT_MLPSEXP_M1),
                @Range(value = "volumeFlowExtMLPS", ordinal = BMbusVifCodes.VOLUME_FLOW_EXT_MLPS),
                @Range(value = "volumeFlowExtMLPSExp1", ordinal = BMbusVifCodes.VOLUME_FLOW_EXT_MLPSEXP_1),
                @Range(value = "volumeFlowExtMLPSExp2", ordinal = BMbusVifCodes.VOLUME_FLOW_EXT_MLPSEXP_2),
                @Range(value = "volumeFlowExtMLPSExp3", ordinal = BMbusVifCodes.VOLUME_FLOW_EXT_MLPSEXP_3),
                @Range(value = "volumeFlowExtMLPSExp4", ordinal = BMbusVifCodes.VOLUME_FLOW_EXT_MLPSEXP_4),
                @Range(value = "massFlowKgPHExpM3", ordinal = BMbusVifCodes.MASS_FLOW_KG_PHEXP_M3),
                @Range(value = "massFlowKgPHExpM2", ordinal = BMbusVifCodes.MASS_FLOW_KG_PHEXP_M2),
                @Range(value = "massFlowKgPHExpM1", ordinal = BMbusVifCodes.MASS_FLOW_KG_PHEXP_M1),
                @Range(value = "massFlowKgPH", ordinal = BMbusVifCodes.MASS_FLOW_KG_PH),
                @Range(value = "massFlowKgPHExp1", ordinal = BMbusVifCodes.MASS_FLOW_KG_PHEXP_1),
                @Range(value = "massFlowKgPHExp2", ordinal = BMbusVifCodes.MASS_FLOW_KG_PHEXP_2),
                @Range(value = "massFlowKgPHExp3", ordinal = BMbusVifCodes.MASS_FLOW_KG_PHEXP_3),
                @Range(value = "massFlowKgPHExp4", ordinal = BMbusVifCodes.MASS_FLOW_KG_PHEXP_4),
                @Range(value = "flowTemperatureCExpM3", ordinal = BMbusVifCodes.FLOW_TEMPERATURE_CEXP_M3),
                @Range(value = "flowTemperatureCExpM2", ordinal = BMbusVifCodes.FLOW_TEMPERATURE_CEXP_M2),
                @Range(value = "flowTemperatureCExpM1", ordinal = BMbusVifCodes.FLOW_TEMPERATURE_CEXP_M1),
                @Range(value = "flowTemperatureC", ordinal = BMbusVifCodes.FLOW_TEMPERATURE_C),
                @Range(value = "returnTemperatureCExpM3", ordinal = BMbusVifCodes.RETURN_TEMPERATURE_CEXP_M3),
                @Range(value = "returnTemperatureCExpM2", ordinal = BMbusVifCodes.RETURN_TEMPERATURE_CEXP_M2),
                @Range(value = "returnTemperatureCExpM1", ordinal = BMbusVifCodes.RETURN_TEMPERATURE_CEXP_M1),
                @Range(value = "returnTemperatureC", ordinal = BMbusVifCodes.RETURN_TEMPERATURE_C),
                @Range(value = "temperatureDifferenceKExpM3", ordinal = BMbusVifCodes.TEMPERATURE_DIFFERENCE_KEXP_M3),
                @Range(value = "temperatureDifferenceKExpM2", ordinal = BMbusVifCodes.TEMPERATURE_DIFFERENCE_KEXP_M2),
                @Range(value = "temperatureDifferenceKExpM1", ordinal = BMbusVifCodes.TEMPERATURE_DIFFERENCE_KEXP_M1),
                @Range(value = "temperatureDifferenceK", ordinal = BMbusVifCodes.TEMPERATURE_DIFFERENCE_K),
                @Range(value = "externalTemperatureCExpM3", ordinal = BMbusVifCodes.EXTERNAL_TEMPERATURE_CEXP_M3),
                @Range(value = "externalTemperatureCExpM2", ordinal = BMbusVifCodes.EXTERNAL_TEMPERATURE_CEXP_M2),
                @Range(value = "externalTemperatureCExpM1", ordinal = BMbusVifCodes.EXTERNAL_TEMPERATURE_CEXP_M1),
                @Range(value = "externalTemperatureC", ordinal = BMbusVifCodes.EXTERNAL_TEMPERATURE_C),
                @Range(value = "pressureMBar", ordinal = BMbusVifCodes.PRESSURE_MBAR),
                @Range(value = "pressureMBarExp1", ordinal = BMbusVifCodes.PRESSURE_MBAR_EXP_1),
                @Range(value = "pressureMBarExp2", ordinal = BMbusVifCodes.PRESSURE_MBAR_EXP_2),
                @Range(value = "pressureMBarExp3", ordinal = BMbusVifCodes.PRESSURE_MBAR_EXP_3),
                @Range(value = "date", ordinal = BMbusVifCodes.DATE),
                @Range(value = "dateAndTime", ordinal = BMbusVifCodes.DATE_AND_TIME),
                @Range(value = "hCAUnits", ordinal = BMbusVifCodes.H_CAUNITS),
                @Range(value = "reserved", ordinal = BMbusVifCodes.RESERVED),
                @Range(value = "averagingDurationSecs", ordinal = BMbusVifCodes.AVERAGING_DURATION_SECS),
                @Range(value = "averagingDurationMins", ordinal = BMbusVifCodes.AVERAGING_DURATION_MINS),
                @Range(value = "averagingDurationHrs", ordinal = BMbusVifCodes.AVERAGING_DURATION_HRS),
                @Range(value = "averagingDurationDays", ordinal = BMbusVifCodes.AVERAGING_DURATION_DAYS),
                @Range(value = "actualDurationSecs", ordinal = BMbusVifCodes.ACTUAL_DURATION_SECS),
                @Range(value = "actualDurationMins", ordinal = BMbusVifCodes.ACTUAL_DURATION_MINS),
                @Range(value = "actualDurationHrs", ordinal = BMbusVifCodes.ACTUAL_DURATION_HRS),
                @Range(value = "actualDurationDays", ordinal = BMbusVifCodes.ACTUAL_DURATION_DAYS),
                @Range(value = "fabricationNumber", ordinal = BMbusVifCodes.FABRICATION_NUMBER),
                @Range(value = "enhancedIdent", ordinal = BMbusVifCodes.ENHANCED_IDENT),
                @Range(value = "busAddress", ordinal = BMbusVifCodes.BUS_ADDRESS),
                @Range(value = "none", ordinal = BMbusVifCodes.NONE)
        })
@NiagaraType
public final class BMbusVifCodes extends BFrozenEnum {
    // Ordinals are dense, with no gaps from 0 up to NONE at 123. The first eight, 0 to 7, form the
    // watt-hour energy group: three M-suffixed members, the plain ENERGY_WH, then four numbered
    // members, one ordinal per step. Each constant is read both by the Range annotation above and
    // by the matching instance field below, so changing a number here moves the tag and the
    // instance together.
    public static final int ENERGY_WH_EXP_M3 = 0;
    public static final int ENERGY_WH_EXP_M2 = 1;
    public static final int ENERGY_WH_EXP_M1 = 2;
    // ENERGY_WH sits three places above ENERGY_WH_EXP_M3, so the suffix number counts steps away
    // from the plain member. EXP_M2 at ordinal 1 is two steps below 3, and EXP_4 at ordinal 7 is
    // four steps above it.
    public static final int ENERGY_WH = 3;
    public static final int ENERGY_WH_EXP_1 = 4;
    public static final int ENERGY_WH_EXP_2 = 5;
    public static final int ENERGY_WH_EXP_3 = 6;
    public static final int ENERGY_WH_EXP_4 = 7;
    // The joule energy group runs from 8 to 15. Unlike the watt-hour group it has no M-suffixed
    // members: ENERGY_J is its lowest ordinal and JEXP_1 through JEXP_7 follow. JEXP_n therefore
    // sits at 8 + n, so JEXP_5 is at 13.
    public static final int ENERGY_J = 8;
    public static final int ENERGY_JEXP_1 = 9;

    public static final int ENERGY_JEXP_2 = 10;
    public static final int ENERGY_JEXP_3 = 11;
    public static final int ENERGY_JEXP_4 = 12;
    public static final int ENERGY_JEXP_5 = 13;
    public static final int ENERGY_JEXP_6 = 14;
    public static final int ENERGY_JEXP_7 = 15;
    // The volume group, 16 to 23, follows the watt-hour layout, with three M-suffixed members, the
    // plain VOLUME_L at 19 and four numbered members. VOLUME_LEXP_M1 is at 18 and VOLUME_LEXP_4 is
    // at 19 + 4 = 23.
    public static final int VOLUME_LEXP_M3 = 16;
    public static final int VOLUME_LEXP_M2 = 17;

    public static final int VOLUME_LEXP_M1 = 18;
    public static final int VOLUME_L = 19;
    public static final int VOLUME_LEXP_1 = 20;
    public static final int VOLUME_LEXP_2 = 21;
    public static final int VOLUME_LEXP_3 = 22;
    public static final int VOLUME_LEXP_4 = 23;
    // The mass group, 24 to 31, has the same shape, with the plain MASS_KG at 27. MASS_KG_EXP_2 is
    // at 27 + 2 = 29.
    public static final int MASS_KG_EXP_M3 = 24;
    public static final int MASS_KG_EXP_M2 = 25;

    public static final int MASS_KG_EXP_M1 = 26;
    public static final int MASS_KG = 27;
    public static final int MASS_KG_EXP_1 = 28;
    public static final int MASS_KG_EXP_2 = 29;
    public static final int MASS_KG_EXP_3 = 30;
    public static final int MASS_KG_EXP_4 = 31;
    // The time groups have four members each, in the fixed order SECS, MINS, HRS, DAYS. On time
    // uses 32 to 35 and operating time uses 36 to 39, so the unit can be read from the ordinal's
    // position within its group of four.
    public static final int ON_TIME_SECS = 32;
    public static final int ON_TIME_MINS = 33;

    public static final int ON_TIME_HRS = 34;
    public static final int ON_TIME_DAYS = 35;
    public static final int OPERATING_TIME_SECS = 36;
    public static final int OPERATING_TIME_MINS = 37;
    public static final int OPERATING_TIME_HRS = 38;
    public static final int OPERATING_TIME_DAYS = 39;
    // The first power group, 40 to 47, has the watt-hour shape with the plain POWER_W at 43.
    // POWER_WEXP_M3 is at 43 - 3 = 40.
    public static final int POWER_WEXP_M3 = 40;
    public static final int POWER_WEXP_M2 = 41;

    public static final int POWER_WEXP_M1 = 42;
    public static final int POWER_W = 43;
    public static final int POWER_WEXP_1 = 44;
    public static final int POWER_WEXP_2 = 45;
    public static final int POWER_WEXP_3 = 46;
    public static final int POWER_WEXP_4 = 47;
    // The second power group runs from 48 to 55. Its unsuffixed member is POWER_JPHEXP at 51,
    // whose name keeps a trailing EXP, and its tag is powerJPHExp. A lookup by tag must use that
    // exact spelling, not powerJPH.
    public static final int POWER_JPHEXP_M3 = 48;
    public static final int POWER_JPHEXP_M2 = 49;

    public static final int POWER_JPHEXP_M1 = 50;
    public static final int POWER_JPHEXP = 51;
    public static final int POWER_JPHEXP_1 = 52;
    public static final int POWER_JPHEXP_2 = 53;
    public static final int POWER_JPHEXP_3 = 54;
    public static final int POWER_JPHEXP_4 = 55;
    // The volume-flow group 56 to 63 again has three M-suffixed members before the plain
    // VOLUME_FLOW_LPH at 59. VOLUME_FLOW_LPHEXP_3 is at 59 + 3 = 62.
    public static final int VOLUME_FLOW_LPHEXP_M3 = 56;
    public static final int VOLUME_FLOW_LPHEXP_M2 = 57;

    public static final int VOLUME_FLOW_LPHEXP_M1 = 58;
    public static final int VOLUME_FLOW_LPH = 59;
    public static final int VOLUME_FLOW_LPHEXP_1 = 60;
    public static final int VOLUME_FLOW_LPHEXP_2 = 61;
    public static final int VOLUME_FLOW_LPHEXP_3 = 62;
    public static final int VOLUME_FLOW_LPHEXP_4 = 63;
    // This volume-flow group sits one step lower than its neighbours. It starts at LPMEXP_M4 (64)
    // and ends at LPMEXP_3 (71), which puts the plain VOLUME_FLOW_EXT_LPM at 68. LPMEXP_n is at 68
    // + n, so LPMEXP_M4 gives 68 - 4 = 64, and there is no LPMEXP_4.
    public static final int VOLUME_FLOW_EXT_LPMEXP_M4 = 64;
    public static final int VOLUME_FLOW_EXT_LPMEXP_M3 = 65;

    public static final int VOLUME_FLOW_EXT_LPMEXP_M2 = 66;
    public static final int VOLUME_FLOW_EXT_LPMEXP_M1 = 67;
    public static final int VOLUME_FLOW_EXT_LPM = 68;
    public static final int VOLUME_FLOW_EXT_LPMEXP_1 = 69;
    public static final int VOLUME_FLOW_EXT_LPMEXP_2 = 70;
    public static final int VOLUME_FLOW_EXT_LPMEXP_3 = 71;
    // The next volume-flow group, 72 to 79, returns to the usual shape, with the plain
    // VOLUME_FLOW_EXT_MLPS at 75 and MLPSEXP_4 at 79.
    public static final int VOLUME_FLOW_EXT_MLPSEXP_M3 = 72;
    public static final int VOLUME_FLOW_EXT_MLPSEXP_M2 = 73;

    public static final int VOLUME_FLOW_EXT_MLPSEXP_M1 = 74;
    public static final int VOLUME_FLOW_EXT_MLPS = 75;
    public static final int VOLUME_FLOW_EXT_MLPSEXP_1 = 76;
    public static final int VOLUME_FLOW_EXT_MLPSEXP_2 = 77;
    public static final int VOLUME_FLOW_EXT_MLPSEXP_3 = 78;
    public static final int VOLUME_FLOW_EXT_MLPSEXP_4 = 79;
    // The mass-flow group runs from 80 to 87, with the plain MASS_FLOW_KG_PH at 83.
    // MASS_FLOW_KG_PHEXP_1 is at 84.
    public static final int MASS_FLOW_KG_PHEXP_M3 = 80;
    public static final int MASS_FLOW_KG_PHEXP_M2 = 81;

    public static final int MASS_FLOW_KG_PHEXP_M1 = 82;
    public static final int MASS_FLOW_KG_PH = 83;
    public static final int MASS_FLOW_KG_PHEXP_1 = 84;
    public static final int MASS_FLOW_KG_PHEXP_2 = 85;
    public static final int MASS_FLOW_KG_PHEXP_3 = 86;
    public static final int MASS_FLOW_KG_PHEXP_4 = 87;
    // Each temperature group has four members: three M-suffixed steps followed by the plain unit,
    // with no numbered members above it. Flow uses 88 to 91, return 92 to 95, temperature
    // difference 96 to 99 and external 100 to 103, and in all four groups the plain member is the
    // last of its block.
    public static final int FLOW_TEMPERATURE_CEXP_M3 = 88;
    public static final int FLOW_TEMPERATURE_CEXP_M2 = 89;

    public static final int FLOW_TEMPERATURE_CEXP_M1 = 90;
    public static final int FLOW_TEMPERATURE_C = 91;
    public static final int RETURN_TEMPERATURE_CEXP_M3 = 92;
    public static final int RETURN_TEMPERATURE_CEXP_M2 = 93;
    public static final int RETURN_TEMPERATURE_CEXP_M1 = 94;
    public static final int RETURN_TEMPERATURE_C = 95;
    public static final int TEMPERATURE_DIFFERENCE_KEXP_M3 = 96;
    public static final int TEMPERATURE_DIFFERENCE_KEXP_M2 = 97;

    public static final int TEMPERATURE_DIFFERENCE_KEXP_M1 = 98;
    public static final int TEMPERATURE_DIFFERENCE_K = 99;
    public static final int EXTERNAL_TEMPERATURE_CEXP_M3 = 100;
    public static final int EXTERNAL_TEMPERATURE_CEXP_M2 = 101;
    public static final int EXTERNAL_TEMPERATURE_CEXP_M1 = 102;
    public static final int EXTERNAL_TEMPERATURE_C = 103;
    // The pressure group, 104 to 107, reverses the temperature layout. The plain PRESSURE_MBAR
    // comes first and only numbered members follow, so PRESSURE_MBAR_EXP_n is at 104 + n, for
    // example EXP_3 at 107.
    public static final int PRESSURE_MBAR = 104;
    public static final int PRESSURE_MBAR_EXP_1 = 105;

    public static final int PRESSURE_MBAR_EXP_2 = 106;
    public static final int PRESSURE_MBAR_EXP_3 = 107;
    // Ordinals 108 to 111 are single codes rather than unit series. DATE, DATE_AND_TIME, H_CAUNITS
    // and RESERVED each stand alone, with no suffix arithmetic relating them.
    public static final int DATE = 108;
    public static final int DATE_AND_TIME = 109;
    public static final int H_CAUNITS = 110;
    // RESERVED is an ordinary member. It has its own tag, reserved, and its own instance field, so
    // it sits in the range like every other code.
    public static final int RESERVED = 111;
    // The duration groups reuse the SECS, MINS, HRS, DAYS order of the time groups. Averaging
    // duration uses 112 to 115 and actual duration uses 116 to 119.
    public static final int AVERAGING_DURATION_SECS = 112;
    public static final int AVERAGING_DURATION_MINS = 113;

    public static final int AVERAGING_DURATION_HRS = 114;
    public static final int AVERAGING_DURATION_DAYS = 115;
    public static final int ACTUAL_DURATION_SECS = 116;
    public static final int ACTUAL_DURATION_MINS = 117;
    public static final int ACTUAL_DURATION_HRS = 118;
    public static final int ACTUAL_DURATION_DAYS = 119;
    // Ordinals 120 to 122 are again single codes, and NONE closes the list after them.
    public static final int FABRICATION_NUMBER = 120;
    public static final int ENHANCED_IDENT = 121;

    public static final int BUS_ADDRESS = 122;
    // NONE is the highest ordinal, 123. A new code added after it needs a constant here, a Range
    // entry in the annotation and an instance field below; if any of the three is left out, the
    // lists fall out of step.
    public static final int NONE = 123;

    // Converts a raw ordinal into its instance by asking the enum's range for the entry with that
    // ordinal. The cast is needed because the range hands back the general enum type. For example,
    // make(43) yields powerW and make(BMbusVifCodes.NONE) yields none.
    public static BMbusVifCodes make(int ordinal) {
        // energyWhExpM3 is only the handle used to reach the range. Calling this static method
        // first initialises the class, so the field is already assigned even though it is declared
        // further down.
        return (BMbusVifCodes) energyWhExpM3.getRange().get(ordinal, false);
    }

    // Looks a code up by its tag, the string given in the Range annotation, not by the constant
    // name. make("energyWh") refers to the same entry as make(3), while "ENERGY_WH" is not one of
    // the tags.
    public static BMbusVifCodes make(String tag) {
        // Uses the same range handle as the ordinal factory. This method adds no check of its own,
        // so the result for an unrecognised tag is whatever the range's lookup does.
        return (BMbusVifCodes) energyWhExpM3.getRange().get(tag);
    }

    // Each ordinal constant gets one singleton instance, created once during class initialisation
    // in ascending ordinal order. The constructor is private, so these 124 fields are the only
    // instances the class creates. For values taken from these fields, identity comparison such as
    // code == BMbusVifCodes.powerW is therefore enough.
    public static final BMbusVifCodes energyWhExpM3 = new BMbusVifCodes(ENERGY_WH_EXP_M3);
    public static final BMbusVifCodes energyWhExpM2 = new BMbusVifCodes(ENERGY_WH_EXP_M2);
    public static final BMbusVifCodes energyWhExpM1 = new BMbusVifCodes(ENERGY_WH_EXP_M1);
    public static final BMbusVifCodes energyWh = new BMbusVifCodes(ENERGY_WH);
    public static final BMbusVifCodes energyWhExp1 = new BMbusVifCodes(ENERGY_WH_EXP_1);
    public static final BMbusVifCodes energyWhExp2 = new BMbusVifCodes(ENERGY_WH_EXP_2);
    public static final BMbusVifCodes energyWhExp3 = new BMbusVifCodes(ENERGY_WH_EXP_3);

    public static final BMbusVifCodes energyWhExp4 = new BMbusVifCodes(ENERGY_WH_EXP_4);
    // energyJ starts the joule group at ordinal 8. Because that group has no M-suffixed members,
    // the next field, energyJExp1, is at 9.
    public static final BMbusVifCodes energyJ = new BMbusVifCodes(ENERGY_J);
    public static final BMbusVifCodes energyJExp1 = new BMbusVifCodes(ENERGY_JEXP_1);
    public static final BMbusVifCodes energyJExp2 = new BMbusVifCodes(ENERGY_JEXP_2);
    public static final BMbusVifCodes energyJExp3 = new BMbusVifCodes(ENERGY_JEXP_3);
    public static final BMbusVifCodes energyJExp4 = new BMbusVifCodes(ENERGY_JEXP_4);
    public static final BMbusVifCodes energyJExp5 = new BMbusVifCodes(ENERGY_JEXP_5);

    public static final BMbusVifCodes energyJExp6 = new BMbusVifCodes(ENERGY_JEXP_6);
    public static final BMbusVifCodes energyJExp7 = new BMbusVifCodes(ENERGY_JEXP_7);
    public static final BMbusVifCodes volumeLExpM3 = new BMbusVifCodes(VOLUME_LEXP_M3);
    public static final BMbusVifCodes volumeLExpM2 = new BMbusVifCodes(VOLUME_LEXP_M2);
    public static final BMbusVifCodes volumeLExpM1 = new BMbusVifCodes(VOLUME_LEXP_M1);
    public static final BMbusVifCodes volumeL = new BMbusVifCodes(VOLUME_L);
    public static final BMbusVifCodes volumeLExp1 = new BMbusVifCodes(VOLUME_LEXP_1);

    public static final BMbusVifCodes volumeLExp2 = new BMbusVifCodes(VOLUME_LEXP_2);
    public static final BMbusVifCodes volumeLExp3 = new BMbusVifCodes(VOLUME_LEXP_3);
    public static final BMbusVifCodes volumeLExp4 = new BMbusVifCodes(VOLUME_LEXP_4);
    public static final BMbusVifCodes massKgExpM3 = new BMbusVifCodes(MASS_KG_EXP_M3);
    public static final BMbusVifCodes massKgExpM2 = new BMbusVifCodes(MASS_KG_EXP_M2);
    public static final BMbusVifCodes massKgExpM1 = new BMbusVifCodes(MASS_KG_EXP_M1);
    public static final BMbusVifCodes massKg = new BMbusVifCodes(MASS_KG);

    public static final BMbusVifCodes massKgExp1 = new BMbusVifCodes(MASS_KG_EXP_1);
    public static final BMbusVifCodes massKgExp2 = new BMbusVifCodes(MASS_KG_EXP_2);
    public static final BMbusVifCodes massKgExp3 = new BMbusVifCodes(MASS_KG_EXP_3);
    public static final BMbusVifCodes massKgExp4 = new BMbusVifCodes(MASS_KG_EXP_4);
    public static final BMbusVifCodes onTimeSecs = new BMbusVifCodes(ON_TIME_SECS);
    public static final BMbusVifCodes onTimeMins = new BMbusVifCodes(ON_TIME_MINS);
    public static final BMbusVifCodes onTimeHrs = new BMbusVifCodes(ON_TIME_HRS);

    public static final BMbusVifCodes onTimeDays = new BMbusVifCodes(ON_TIME_DAYS);
    public static final BMbusVifCodes operatingTimeSecs = new BMbusVifCodes(OPERATING_TIME_SECS);
    public static final BMbusVifCodes operatingTimeMins = new BMbusVifCodes(OPERATING_TIME_MINS);
    public static final BMbusVifCodes operatingTimeHrs = new BMbusVifCodes(OPERATING_TIME_HRS);
    public static final BMbusVifCodes operatingTimeDays = new BMbusVifCodes(OPERATING_TIME_DAYS);
    public static final BMbusVifCodes powerWExpM3 = new BMbusVifCodes(POWER_WEXP_M3);
    public static final BMbusVifCodes powerWExpM2 = new BMbusVifCodes(POWER_WEXP_M2);

    public static final BMbusVifCodes powerWExpM1 = new BMbusVifCodes(POWER_WEXP_M1);
    public static final BMbusVifCodes powerW = new BMbusVifCodes(POWER_W);
    public static final BMbusVifCodes powerWExp1 = new BMbusVifCodes(POWER_WEXP_1);
    public static final BMbusVifCodes powerWExp2 = new BMbusVifCodes(POWER_WEXP_2);
    public static final BMbusVifCodes powerWExp3 = new BMbusVifCodes(POWER_WEXP_3);
    public static final BMbusVifCodes powerWExp4 = new BMbusVifCodes(POWER_WEXP_4);
    public static final BMbusVifCodes powerJPHExpM3 = new BMbusVifCodes(POWER_JPHEXP_M3);

    public static final BMbusVifCodes powerJPHExpM2 = new BMbusVifCodes(POWER_JPHEXP_M2);
    public static final BMbusVifCodes powerJPHExpM1 = new BMbusVifCodes(POWER_JPHEXP_M1);
    public static final BMbusVifCodes powerJPHExp = new BMbusVifCodes(POWER_JPHEXP);
    public static final BMbusVifCodes powerJPHExp1 = new BMbusVifCodes(POWER_JPHEXP_1);
    public static final BMbusVifCodes powerJPHExp2 = new BMbusVifCodes(POWER_JPHEXP_2);
    public static final BMbusVifCodes powerJPHExp3 = new BMbusVifCodes(POWER_JPHEXP_3);

    public static final BMbusVifCodes powerJPHExp4 = new BMbusVifCodes(POWER_JPHEXP_4);
    public static final BMbusVifCodes volumeFlowLPHExpM3 = new BMbusVifCodes(VOLUME_FLOW_LPHEXP_M3);
    public static final BMbusVifCodes volumeFlowLPHExpM2 = new BMbusVifCodes(VOLUME_FLOW_LPHEXP_M2);
    public static final BMbusVifCodes volumeFlowLPHExpM1 = new BMbusVifCodes(VOLUME_FLOW_LPHEXP_M1);
    public static final BMbusVifCodes volumeFlowLPH = new BMbusVifCodes(VOLUME_FLOW_LPH);
    public static final BMbusVifCodes volumeFlowLPHExp1 = new BMbusVifCodes(VOLUME_FLOW_LPHEXP_1);

    public static final BMbusVifCodes volumeFlowLPHExp2 = new BMbusVifCodes(VOLUME_FLOW_LPHEXP_2);
    public static final BMbusVifCodes volumeFlowLPHExp3 = new BMbusVifCodes(VOLUME_FLOW_LPHEXP_3);
    public static final BMbusVifCodes volumeFlowLPHExp4 = new BMbusVifCodes(VOLUME_FLOW_LPHEXP_4);
    // volumeFlowExtLPMExpM4 is the only field with an ExpM4 suffix, and it matches the shifted
    // group that starts at ordinal 64.
    public static final BMbusVifCodes volumeFlowExtLPMExpM4 = new BMbusVifCodes(VOLUME_FLOW_EXT_LPMEXP_M4);
    public static final BMbusVifCodes volumeFlowExtLPMExpM3 = new BMbusVifCodes(VOLUME_FLOW_EXT_LPMEXP_M3);
    public static final BMbusVifCodes volumeFlowExtLPMExpM2 = new BMbusVifCodes(VOLUME_FLOW_EXT_LPMEXP_M2);

    public static final BMbusVifCodes volumeFlowExtLPMExpM1 = new BMbusVifCodes(VOLUME_FLOW_EXT_LPMEXP_M1);
    public static final BMbusVifCodes volumeFlowExtLPM = new BMbusVifCodes(VOLUME_FLOW_EXT_LPM);
    public static final BMbusVifCodes volumeFlowExtLPMExp1 = new BMbusVifCodes(VOLUME_FLOW_EXT_LPMEXP_1);
    public static final BMbusVifCodes volumeFlowExtLPMExp2 = new BMbusVifCodes(VOLUME_FLOW_EXT_LPMEXP_2);
    public static final BMbusVifCodes volumeFlowExtLPMExp3 = new BMbusVifCodes(VOLUME_FLOW_EXT_LPMEXP_3);
    public static final BMbusVifCodes volumeFlowExtMLPSExpM3 = new BMbusVifCodes(VOLUME_FLOW_EXT_MLPSEXP_M3);

    public static final BMbusVifCodes volumeFlowExtMLPSExpM2 = new BMbusVifCodes(VOLUME_FLOW_EXT_MLPSEXP_M2);
    public static final BMbusVifCodes volumeFlowExtMLPSExpM1 = new BMbusVifCodes(VOLUME_FLOW_EXT_MLPSEXP_M1);
    public static final BMbusVifCodes volumeFlowExtMLPS = new BMbusVifCodes(VOLUME_FLOW_EXT_MLPS);
    public static final BMbusVifCodes volumeFlowExtMLPSExp1 = new BMbusVifCodes(VOLUME_FLOW_EXT_MLPSEXP_1);
    public static final BMbusVifCodes volumeFlowExtMLPSExp2 = new BMbusVifCodes(VOLUME_FLOW_EXT_MLPSEXP_2);

    public static final BMbusVifCodes volumeFlowExtMLPSExp3 = new BMbusVifCodes(VOLUME_FLOW_EXT_MLPSEXP_3);
    public static final BMbusVifCodes volumeFlowExtMLPSExp4 = new BMbusVifCodes(VOLUME_FLOW_EXT_MLPSEXP_4);
    public static final BMbusVifCodes massFlowKgPHExpM3 = new BMbusVifCodes(MASS_FLOW_KG_PHEXP_M3);
    public static final BMbusVifCodes massFlowKgPHExpM2 = new BMbusVifCodes(MASS_FLOW_KG_PHEXP_M2);
    public static final BMbusVifCodes massFlowKgPHExpM1 = new BMbusVifCodes(MASS_FLOW_KG_PHEXP_M1);

    public static final BMbusVifCodes massFlowKgPH = new BMbusVifCodes(MASS_FLOW_KG_PH);
    public static final BMbusVifCodes massFlowKgPHExp1 = new BMbusVifCodes(MASS_FLOW_KG_PHEXP_1);
    public static final BMbusVifCodes massFlowKgPHExp2 = new BMbusVifCodes(MASS_FLOW_KG_PHEXP_2);
    public static final BMbusVifCodes massFlowKgPHExp3 = new BMbusVifCodes(MASS_FLOW_KG_PHEXP_3);
    public static final BMbusVifCodes massFlowKgPHExp4 = new BMbusVifCodes(MASS_FLOW_KG_PHEXP_4);

    public static final BMbusVifCodes flowTemperatureCExpM3 = new BMbusVifCodes(FLOW_TEMPERATURE_CEXP_M3);
    public static final BMbusVifCodes flowTemperatureCExpM2 = new BMbusVifCodes(FLOW_TEMPERATURE_CEXP_M2);
    public static final BMbusVifCodes flowTemperatureCExpM1 = new BMbusVifCodes(FLOW_TEMPERATURE_CEXP_M1);
    public static final BMbusVifCodes flowTemperatureC = new BMbusVifCodes(FLOW_TEMPERATURE_C);
    public static final BMbusVifCodes returnTemperatureCExpM3 = new BMbusVifCodes(RETURN_TEMPERATURE_CEXP_M3);
    public static final BMbusVifCodes returnTemperatureCExpM2 = new BMbusVifCodes(RETURN_TEMPERATURE_CEXP_M2);

    public static final BMbusVifCodes returnTemperatureCExpM1 = new BMbusVifCodes(RETURN_TEMPERATURE_CEXP_M1);
    public static final BMbusVifCodes returnTemperatureC = new BMbusVifCodes(RETURN_TEMPERATURE_C);
    public static final BMbusVifCodes temperatureDifferenceKExpM3 = new BMbusVifCodes(TEMPERATURE_DIFFERENCE_KEXP_M3);
    public static final BMbusVifCodes temperatureDifferenceKExpM2 = new BMbusVifCodes(TEMPERATURE_DIFFERENCE_KEXP_M2);
    public static final BMbusVifCodes temperatureDifferenceKExpM1 = new BMbusVifCodes(TEMPERATURE_DIFFERENCE_KEXP_M1);
    public static final BMbusVifCodes temperatureDifferenceK = new BMbusVifCodes(TEMPERATURE_DIFFERENCE_K);
    public static final BMbusVifCodes externalTemperatureCExpM3 = new BMbusVifCodes(EXTERNAL_TEMPERATURE_CEXP_M3);

    public static final BMbusVifCodes externalTemperatureCExpM2 = new BMbusVifCodes(EXTERNAL_TEMPERATURE_CEXP_M2);
    public static final BMbusVifCodes externalTemperatureCExpM1 = new BMbusVifCodes(EXTERNAL_TEMPERATURE_CEXP_M1);
    public static final BMbusVifCodes externalTemperatureC = new BMbusVifCodes(EXTERNAL_TEMPERATURE_C);
    public static final BMbusVifCodes pressureMBar = new BMbusVifCodes(PRESSURE_MBAR);
    public static final BMbusVifCodes pressureMBarExp1 = new BMbusVifCodes(PRESSURE_MBAR_EXP_1);

    public static final BMbusVifCodes pressureMBarExp2 = new BMbusVifCodes(PRESSURE_MBAR_EXP_2);
    public static final BMbusVifCodes pressureMBarExp3 = new BMbusVifCodes(PRESSURE_MBAR_EXP_3);
    // date and dateAndTime are plain members that only name their codes. Nothing in this class
    // reads or formats date values.
    public static final BMbusVifCodes date = new BMbusVifCodes(DATE);
    public static final BMbusVifCodes dateAndTime = new BMbusVifCodes(DATE_AND_TIME);
    public static final BMbusVifCodes hCAUnits = new BMbusVifCodes(H_CAUNITS);
    public static final BMbusVifCodes reserved = new BMbusVifCodes(RESERVED);
    public static final BMbusVifCodes averagingDurationSecs = new BMbusVifCodes(AVERAGING_DURATION_SECS);

    public static final BMbusVifCodes averagingDurationMins = new BMbusVifCodes(AVERAGING_DURATION_MINS);
    public static final BMbusVifCodes averagingDurationHrs = new BMbusVifCodes(AVERAGING_DURATION_HRS);
    public static final BMbusVifCodes averagingDurationDays = new BMbusVifCodes(AVERAGING_DURATION_DAYS);
    public static final BMbusVifCodes actualDurationSecs = new BMbusVifCodes(ACTUAL_DURATION_SECS);
    public static final BMbusVifCodes actualDurationMins = new BMbusVifCodes(ACTUAL_DURATION_MINS);
    public static final BMbusVifCodes actualDurationHrs = new BMbusVifCodes(ACTUAL_DURATION_HRS);
    public static final BMbusVifCodes actualDurationDays = new BMbusVifCodes(ACTUAL_DURATION_DAYS);

    public static final BMbusVifCodes fabricationNumber = new BMbusVifCodes(FABRICATION_NUMBER);
    public static final BMbusVifCodes enhancedIdent = new BMbusVifCodes(ENHANCED_IDENT);
    public static final BMbusVifCodes busAddress = new BMbusVifCodes(BUS_ADDRESS);
    // none closes the instance list at ordinal 123. It is a normal member and is not the default,
    // which is energyWhExpM3.
    public static final BMbusVifCodes none = new BMbusVifCodes(NONE);

    // Private, so no code outside this class can create further instances. The ordinal passed in
    // is handed to the BFrozenEnum superclass, which keeps it for this instance.
    private BMbusVifCodes(int ordinal) {
        super(ordinal);
    }

    // DEFAULT is the ordinal-0 instance, energyWhExpM3. It has to come after that field, because
    // static fields initialise from top to bottom. Declared above it, the reference would either
    // be rejected as a forward reference or, if written with the class name, read a field that is
    // still null.
    public static final BMbusVifCodes DEFAULT = energyWhExpM3;

    // Returns the Type held in TYPE, so every instance reports the same Type object.
    @Override
    public Type getType() {
        return TYPE;
    }

    // Loaded through Sys.loadType during class initialisation. It is declared after every instance
    // field and after DEFAULT, so all instances already exist when this line runs.
    public static final Type TYPE = Sys.loadType(BMbusVifCodes.class);

}
