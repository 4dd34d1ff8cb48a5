/*
 * Defines a closed set of 158 M-Bus description values, with ordinals 0 to 157, as a frozen
 * Niagara enumeration. Each value exists in three matching forms: a tag string in the range
 * annotation, an int constant usable in switch statements, and a shared instance of this class
 * built from that constant. The two make methods turn an ordinal or a tag back into one of those
 * shared instances by asking the enum range reached through none. The constructor is private and
 * the only instances are the static fields, so each value exists exactly once and instances can be
 * compared with ==. Static fields initialize in textual order, so the instances exist before
 * DEFAULT reads none and before TYPE is loaded.
 */
package com.tridium.mbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMbusDescription is a frozen enumeration.
 *
 */

@NiagaraType
@NiagaraEnum(range = {
  @Range("none")
, @Range("energy")
, @Range("volume")
, @Range("mass")
, @Range("onTime")
, @Range("operatingTime")
, @Range("power")
, @Range("volumeFlow")
, @Range("volumeFlowExt")
, @Range("massFlow")
, @Range("flowTemperature")
, @Range("returnTemperature")
, @Range("temperatureDifference")
, @Range("externalTemperature")
, @Range("pressure")
, @Range("date")
, @Range("dateAndTime")
, @Range("hCAUnits")
, @Range("reserved")
, @Range("averagingDuration")
, @Range("actualDuration")
, @Range("fabricationNumber")
, @Range("enhancedIdent")
, @Range("busAddress")
, @Range("dateAndTimeOfBatteryChange")
, @Range("operatingBatteryTime")
, @Range("durationSinceLastCumulation")
, @Range("specialSupplierInformation")
, @Range("stateOfParameterActivation")
, @Range("amperes")
, @Range("volts")
, @Range("timePointOfDayChange")
, @Range("weekNumber")
, @Range("dayOfWeek")
, @Range("controlSignal")
, @Range("cumulationCounter")
, @Range("resetCounter")
, @Range("dimensionless")
, @Range("tariffPeriod")
, @Range("durationOfTariff")
, @Range("lastReadoutInterval")
, @Range("storageInterval")
, @Range("sizeOfStorageBlock")
, @Range("credit")
, @Range("debit")
, @Range("accessNumber")
, @Range("manufacturer")
, @Range("parameterSetIdentification")
, @Range("modelVersion")
, @Range("hardwareVersion")
, @Range("firmwareVersion")
, @Range("softwareVersion")
, @Range("customerLocation")
, @Range("customer")
, @Range("accessCodeUser")
, @Range("accessCodeOperator")
, @Range("accessCodeSystemOperator")
, @Range("accessCodeDeveloper")
, @Range("password")
, @Range("medium")
, @Range("errorFlags")
, @Range("errorMask")
, @Range("digitalOutput")
, @Range("digitalInput")
, @Range("baudrate")
, @Range("responseDelayTime")
, @Range("retry")
, @Range("firstStorageNumberForCyclicStorage")
, @Range("lastStorageNumberForCyclicStorage")
, @Range("coldWarmTemperatureLimit")
, @Range("cumulativeCountMaxPower")
, @Range("durationScinceLastReadout")
, @Range("startDateTimeOfTarrif")
, @Range("vifCodeValueOutOfRange")
, @Range("tooManyDifes")
, @Range("storageNumberNotImplemented")
, @Range("unitNumberNotImplemented")
, @Range("tariffNumberNotImplemented")
, @Range("functionNotImplemented")
, @Range("dataClassNotImplemented")
, @Range("dataSizeNotImplemented")
, @Range("tooManyVifes")
, @Range("illegalVifGroup")
, @Range("illegalVifExponent")
, @Range("vifDifMissmatch")
, @Range("unimplementedAction")
, @Range("noDataAvailable")
, @Range("dataOverflow")
, @Range("dataUnderflow")
, @Range("dataError")
, @Range("prematureEndOfRecord")
, @Range("lowerLimit")
, @Range("numberOfLowerLimitExceeds")
, @Range("timeOfLowerFirstBeginingLimitExceeded")
, @Range("timeOfLowerFirstEndLimitExceeded")
, @Range("timeOfLowerLastBeginingLimitExceeded")
, @Range("timeOfLowerLastEndLimitExceeded")
, @Range("upperLimit")
, @Range("numberOfUpperLimitExceeds")
, @Range("timeOfUpperFirstBeginingLimitExceeded")
, @Range("timeOfUpperFirstEndLimitExceeded")
, @Range("timeOfUpperLastBeginingLimitExceeded")
, @Range("timeOfUpperLastEndLimitExceeded")
, @Range("durationOfLowerFirstLimitExceed0")
, @Range("durationOfLowerFirstLimitExceed1")
, @Range("durationOfLowerFirstLimitExceed2")
, @Range("durationOfLowerFirstLimitExceed3")
, @Range("durationOfLowerLastLimitExceed0")
, @Range("durationOfLowerLastLimitExceed1")
, @Range("durationOfLowerLastLimitExceed2")
, @Range("durationOfLowerLastLimitExceed3")
, @Range("durationOfUpperFirstLimitExceed0")
, @Range("durationOfUpperFirstLimitExceed1")
, @Range("durationOfUpperFirstLimitExceed2")
, @Range("durationOfUpperFirstLimitExceed3")
, @Range("durationOfUpperLastLimitExceed0")
, @Range("durationOfUpperLastLimitExceed1")
, @Range("durationOfUpperLastLimitExceed2")
, @Range("durationOfUpperLastLimitExceed3")
, @Range("durationOfLimitExceeds0")
, @Range("durationOfLimitExceeds1")
, @Range("durationOfLimitExceeds2")
, @Range("durationOfLimitExceeds3")
, @Range("durationOfLimitExceeds4")
, @Range("durationOfLimitExceeds5")
, @Range("durationOfLimitExceeds6")
, @Range("durationOfLimitExceeds7")
, @Range("firstBeginingDate")
, @Range("firstEndDate")
, @Range("lastBeginingDate")
, @Range("lastEndDate")
, @Range("multiplicationCorrectionFactor0")
, @Range("multiplicationCorrectionFactor1")
, @Range("multiplicationCorrectionFactor2")
, @Range("multiplicationCorrectionFactor3")
, @Range("multiplicationCorrectionFactor4")
, @Range("multiplicationCorrectionFactor5")
, @Range("multiplicationCorrectionFactor6")
, @Range("multiplicationCorrectionFactor7")
, @Range("additiveCorrectionConstant0")
, @Range("additiveCorrectionConstant1")
, @Range("additiveCorrectionConstant2")
, @Range("additiveCorrectionConstant3")
, @Range("multiplicationCorrectionFactorTenCubed")
, @Range("futureValue")
, @Range("manufacturerSpecific")
, @Range("counter1")
, @Range("counter2")
, @Range("dayLightSaving")
, @Range("listeningWindow")
, @Range("remainingBatteryLife")
, @Range("timesMeterWasStopped")
, @Range("reactiveEnergy")
, @Range("tempLimit")
, @Range("tempDifference")
, @Range("tempReturn")
, @Range("tempForward")
, @Range("flowExt")
})

public final class BMbusDescription extends BFrozenEnum {

  // Ordinal constants, one per tag in the range annotation, numbered by position in that list
  // starting at zero. Each line adds exactly one to the previous value, so NONE is 0 and the last
  // constant, FLOW_EXT, is 157. Because they are compile-time int constants, they can be used as
  // case labels, and code can compare an ordinal without touching an instance. A constant's value
  // has to match its tag's place in the annotation, and its instance field has to wrap it. If the
  // three forms fall out of step, make(int) and make(String) would hand back values whose names do
  // not match.
  public static final int NONE                                = 0;
  // Ordinals 1 through 16 form the first unbroken run after NONE. For example, FLOW_TEMPERATURE is
  // 10 and RETURN_TEMPERATURE is 11, so a switch over a decoded ordinal can tell them apart
  // without any lookup.
  public static final int ENERGY                              = 1;
  public static final int VOLUME                              = 2;
  public static final int MASS                                = 3;
  public static final int ON_TIME                             = 4;
  public static final int OPERATING_TIME                      = 5;
  public static final int POWER                               = 6;
  public static final int VOLUME_FLOW                         = 7;
  public static final int VOLUME_FLOW_EXT                     = 8;
  public static final int MASS_FLOW                           = 9;
  public static final int FLOW_TEMPERATURE                    = 10;
  public static final int RETURN_TEMPERATURE                  = 11;
  public static final int TEMPERATURE_DIFFERENCE              = 12;
  public static final int EXTERNAL_TEMPERATURE                = 13;
  public static final int PRESSURE                            = 14;
  public static final int DATE                                = 15;
  public static final int DATE_AND_TIME                       = 16;
  // Tag "hCAUnits" maps to ordinal 17. The constant name splits the tag differently from the field
  // name, so any search or lookup by tag must use the exact annotation spelling "hCAUnits", not a
  // form rebuilt from the constant name.
  public static final int H_CAUNITS                           = 17;
  public static final int RESERVED                            = 18;
  public static final int AVERAGING_DURATION                  = 19;
  public static final int ACTUAL_DURATION                     = 20;
  public static final int FABRICATION_NUMBER                  = 21;
  public static final int ENHANCED_IDENT                      = 22;
  public static final int BUS_ADDRESS                         = 23;
  public static final int DATE_AND_TIME_OF_BATTERY_CHANGE     = 24;
  public static final int OPERATING_BATTERY_TIME              = 25;
  public static final int DURATION_SINCE_LAST_CUMULATION      = 26;
  public static final int SPECIAL_SUPPLIER_INFORMATION        = 27;
  public static final int STATE_OF_PARAMETER_ACTIVATION       = 28;
  public static final int AMPERES                             = 29;
  public static final int VOLTS                               = 30;
  public static final int TIME_POINT_OF_DAY_CHANGE            = 31;
  public static final int WEEK_NUMBER                         = 32;
  public static final int DAY_OF_WEEK                         = 33;
  public static final int CONTROL_SIGNAL                      = 34;
  public static final int CUMULATION_COUNTER                  = 35;
  public static final int RESET_COUNTER                       = 36;
  public static final int DIMENSIONLESS                       = 37;
  public static final int TARIFF_PERIOD                       = 38;
  public static final int DURATION_OF_TARIFF                  = 39;
  public static final int LAST_READOUT_INTERVAL               = 40;
  public static final int STORAGE_INTERVAL                    = 41;
  public static final int SIZE_OF_STORAGE_BLOCK               = 42;
  public static final int CREDIT                              = 43;
  public static final int DEBIT                               = 44;
  public static final int ACCESS_NUMBER                       = 45;
  // MANUFACTURER is 46 and MANUFACTURER_SPECIFIC further down is 145. These are separate ordinals
  // with separate tags, "manufacturer" and "manufacturerSpecific", so code that matches either one
  // must not treat the two as interchangeable.
  public static final int MANUFACTURER                        = 46;
  public static final int PARAMETER_SET_IDENTIFICATION        = 47;
  public static final int MODEL_VERSION                       = 48;
  public static final int HARDWARE_VERSION                    = 49;
  public static final int FIRMWARE_VERSION                    = 50;
  public static final int SOFTWARE_VERSION                    = 51;
  public static final int CUSTOMER_LOCATION                   = 52;
  public static final int CUSTOMER                            = 53;
  public static final int ACCESS_CODE_USER                    = 54;
  public static final int ACCESS_CODE_OPERATOR                = 55;
  public static final int ACCESS_CODE_SYSTEM_OPERATOR         = 56;
  public static final int ACCESS_CODE_DEVELOPER               = 57;
  public static final int PASSWORD                            = 58;
  public static final int MEDIUM                              = 59;
  public static final int ERROR_FLAGS                         = 60;
  public static final int ERROR_MASK                          = 61;
  public static final int DIGITAL_OUTPUT                      = 62;
  public static final int DIGITAL_INPUT                       = 63;
  public static final int BAUDRATE                            = 64;
  public static final int RESPONSE_DELAY_TIME                 = 65;
  public static final int RETRY                               = 66;
  // These constant names are long enough to break the column alignment, but their values still
  // follow the run: FIRST_STORAGE_NUMBER_FOR_CYCLIC_STORAGE is 67 and
  // LAST_STORAGE_NUMBER_FOR_CYCLIC_STORAGE is 68.
  public static final int FIRST_STORAGE_NUMBER_FOR_CYCLIC_STORAGE = 67;
  public static final int LAST_STORAGE_NUMBER_FOR_CYCLIC_STORAGE = 68;
  public static final int COLD_WARM_TEMPERATURE_LIMIT         = 69;
  public static final int CUMULATIVE_COUNT_MAX_POWER          = 70;
  // The spellings here, such as DURATION_SCINCE_LAST_READOUT (71) and START_DATE_TIME_OF_TARRIF
  // (72), match their tags letter for letter. make(String) only finds these values with the same
  // spelling, for example "durationScinceLastReadout".
  public static final int DURATION_SCINCE_LAST_READOUT        = 71;
  public static final int START_DATE_TIME_OF_TARRIF           = 72;
  // Ordinals 73 through 90, eighteen values, carry names of decoding and data conditions. Nothing
  // in this class treats them differently from the other members: they are ordinary entries of the
  // same range, are built the same way, and are returned by make like any other value.
  public static final int VIF_CODE_VALUE_OUT_OF_RANGE         = 73;
  public static final int TOO_MANY_DIFES                      = 74;
  public static final int STORAGE_NUMBER_NOT_IMPLEMENTED      = 75;
  public static final int UNIT_NUMBER_NOT_IMPLEMENTED         = 76;
  public static final int TARIFF_NUMBER_NOT_IMPLEMENTED       = 77;
  public static final int FUNCTION_NOT_IMPLEMENTED            = 78;
  public static final int DATA_CLASS_NOT_IMPLEMENTED          = 79;
  public static final int DATA_SIZE_NOT_IMPLEMENTED           = 80;
  public static final int TOO_MANY_VIFES                      = 81;
  public static final int ILLEGAL_VIF_GROUP                   = 82;
  public static final int ILLEGAL_VIF_EXPONENT                = 83;
  public static final int VIF_DIF_MISSMATCH                   = 84;
  public static final int UNIMPLEMENTED_ACTION                = 85;
  public static final int NO_DATA_AVAILABLE                   = 86;
  public static final int DATA_OVERFLOW                       = 87;
  public static final int DATA_UNDERFLOW                      = 88;
  public static final int DATA_ERROR                          = 89;
  public static final int PREMATURE_END_OF_RECORD             = 90;
  // LOWER_LIMIT at 91 and UPPER_LIMIT at 97 each start a six-value block with the same layout: the
  // limit, a count, then four time entries in the same first/last and beginning/end order. So each
  // upper entry is its lower partner plus six. For example,
  // TIME_OF_LOWER_FIRST_BEGINING_LIMIT_EXCEEDED is 93 and
  // TIME_OF_UPPER_FIRST_BEGINING_LIMIT_EXCEEDED is 93 + 6 = 99.
  public static final int LOWER_LIMIT                         = 91;
  public static final int NUMBER_OF_LOWER_LIMIT_EXCEEDS       = 92;
  public static final int TIME_OF_LOWER_FIRST_BEGINING_LIMIT_EXCEEDED = 93;
  public static final int TIME_OF_LOWER_FIRST_END_LIMIT_EXCEEDED = 94;
  public static final int TIME_OF_LOWER_LAST_BEGINING_LIMIT_EXCEEDED = 95;
  public static final int TIME_OF_LOWER_LAST_END_LIMIT_EXCEEDED = 96;
  public static final int UPPER_LIMIT                         = 97;
  public static final int NUMBER_OF_UPPER_LIMIT_EXCEEDS       = 98;
  public static final int TIME_OF_UPPER_FIRST_BEGINING_LIMIT_EXCEEDED = 99;
  public static final int TIME_OF_UPPER_FIRST_END_LIMIT_EXCEEDED = 100;
  public static final int TIME_OF_UPPER_LAST_BEGINING_LIMIT_EXCEEDED = 101;
  public static final int TIME_OF_UPPER_LAST_END_LIMIT_EXCEEDED = 102;
  // Four blocks of four consecutive values follow. The lower-first values are 103 + n, lower-last
  // are 107 + n, upper-first are 111 + n and upper-last are 115 + n, where n is the numeric suffix
  // from 0 to 3. For example, DURATION_OF_UPPER_FIRST_LIMIT_EXCEED_2 is 111 + 2 = 113 and
  // DURATION_OF_LOWER_LAST_LIMIT_EXCEED_3 is 107 + 3 = 110.
  public static final int DURATION_OF_LOWER_FIRST_LIMIT_EXCEED_0 = 103;
  public static final int DURATION_OF_LOWER_FIRST_LIMIT_EXCEED_1 = 104;
  public static final int DURATION_OF_LOWER_FIRST_LIMIT_EXCEED_2 = 105;
  public static final int DURATION_OF_LOWER_FIRST_LIMIT_EXCEED_3 = 106;
  public static final int DURATION_OF_LOWER_LAST_LIMIT_EXCEED_0 = 107;
  public static final int DURATION_OF_LOWER_LAST_LIMIT_EXCEED_1 = 108;
  public static final int DURATION_OF_LOWER_LAST_LIMIT_EXCEED_2 = 109;
  public static final int DURATION_OF_LOWER_LAST_LIMIT_EXCEED_3 = 110;
  public static final int DURATION_OF_UPPER_FIRST_LIMIT_EXCEED_0 = 111;
  public static final int DURATION_OF_UPPER_FIRST_LIMIT_EXCEED_1 = 112;
  public static final int DURATION_OF_UPPER_FIRST_LIMIT_EXCEED_2 = 113;
  public static final int DURATION_OF_UPPER_FIRST_LIMIT_EXCEED_3 = 114;
  public static final int DURATION_OF_UPPER_LAST_LIMIT_EXCEED_0 = 115;
  public static final int DURATION_OF_UPPER_LAST_LIMIT_EXCEED_1 = 116;
  public static final int DURATION_OF_UPPER_LAST_LIMIT_EXCEED_2 = 117;
  public static final int DURATION_OF_UPPER_LAST_LIMIT_EXCEED_3 = 118;
  // The eight DURATION_OF_LIMIT_EXCEEDS values run from 119 to 126, so suffix n gives 119 + n. For
  // example, suffix 7 gives 126, which is directly followed by FIRST_BEGINING_DATE at 127.
  public static final int DURATION_OF_LIMIT_EXCEEDS_0         = 119;
  public static final int DURATION_OF_LIMIT_EXCEEDS_1         = 120;
  public static final int DURATION_OF_LIMIT_EXCEEDS_2         = 121;
  public static final int DURATION_OF_LIMIT_EXCEEDS_3         = 122;
  public static final int DURATION_OF_LIMIT_EXCEEDS_4         = 123;
  public static final int DURATION_OF_LIMIT_EXCEEDS_5         = 124;
  public static final int DURATION_OF_LIMIT_EXCEEDS_6         = 125;
  public static final int DURATION_OF_LIMIT_EXCEEDS_7         = 126;
  // Four date entries occupy 127 to 130 in the order first-beginning, first-end, last-beginning,
  // last-end. This is the same first/last and beginning/end order used by the time entries in the
  // limit blocks above.
  public static final int FIRST_BEGINING_DATE                 = 127;
  public static final int FIRST_END_DATE                      = 128;
  public static final int LAST_BEGINING_DATE                  = 129;
  public static final int LAST_END_DATE                       = 130;
  // MULTIPLICATION_CORRECTION_FACTOR_n is 131 + n for n from 0 to 7, so suffix 5 gives 136.
  // ADDITIVE_CORRECTION_CONSTANT_n is 139 + n for n from 0 to 3, so suffix 3 gives 142.
  // MULTIPLICATION_CORRECTION_FACTOR_TEN_CUBED breaks the suffix pattern and sits alone at 143, so
  // its value cannot be computed from 131 + n.
  public static final int MULTIPLICATION_CORRECTION_FACTOR_0  = 131;
  public static final int MULTIPLICATION_CORRECTION_FACTOR_1  = 132;
  public static final int MULTIPLICATION_CORRECTION_FACTOR_2  = 133;
  public static final int MULTIPLICATION_CORRECTION_FACTOR_3  = 134;
  public static final int MULTIPLICATION_CORRECTION_FACTOR_4  = 135;
  public static final int MULTIPLICATION_CORRECTION_FACTOR_5  = 136;
  public static final int MULTIPLICATION_CORRECTION_FACTOR_6  = 137;
  public static final int MULTIPLICATION_CORRECTION_FACTOR_7  = 138;
  public static final int ADDITIVE_CORRECTION_CONSTANT_0      = 139;
  public static final int ADDITIVE_CORRECTION_CONSTANT_1      = 140;
  public static final int ADDITIVE_CORRECTION_CONSTANT_2      = 141;
  public static final int ADDITIVE_CORRECTION_CONSTANT_3      = 142;
  public static final int MULTIPLICATION_CORRECTION_FACTOR_TEN_CUBED = 143;
  // Ordinals 144 to 157 close the list, with FLOW_EXT last at 157. A new value fits safely only at
  // 158: give it a tag at the end of the annotation, a constant here and an instance field below.
  // Inserting one in the middle would move every later tag to a new position, so the hand-written
  // constants after that point would no longer match the range.
  public static final int FUTURE_VALUE                        = 144;
  public static final int MANUFACTURER_SPECIFIC               = 145;
  // COUNTER_1 and COUNTER_2 are 146 and 147. Their tags are "counter1" and "counter2", without the
  // underscore the constant names use.
  public static final int COUNTER_1                           = 146;
  public static final int COUNTER_2                           = 147;
  public static final int DAY_LIGHT_SAVING                    = 148;
  public static final int LISTENING_WINDOW                    = 149;
  public static final int REMAINING_BATTERY_LIFE              = 150;
  public static final int TIMES_METER_WAS_STOPPED             = 151;
  public static final int REACTIVE_ENERGY                     = 152;
  public static final int TEMP_LIMIT                          = 153;
  public static final int TEMP_DIFFERENCE                     = 154;
  public static final int TEMP_RETURN                         = 155;
  public static final int TEMP_FORWARD                        = 156;
  public static final int FLOW_EXT                            = 157;

  // Shared instances, one per ordinal, each built by passing its constant to the private
  // constructor. Each field name is identical to its tag in the annotation, for example field
  // volumeFlow with tag "volumeFlow" at ordinal 7. Only this class can call the constructor, and
  // it does so only in these initializers, so every BMbusDescription in the program is one of
  // these 158 objects. That lets callers compare instances with == instead of equals.
  public static final BMbusDescription none                                = new BMbusDescription(NONE);
  // Initializers run top to bottom during class initialization, and each reads a compile-time
  // constant from above. For example, energy wraps 1 and volume wraps 2, so make(1) and make(2)
  // give back these same objects.
  public static final BMbusDescription energy                              = new BMbusDescription(ENERGY);
  public static final BMbusDescription volume                              = new BMbusDescription(VOLUME);
  public static final BMbusDescription mass                                = new BMbusDescription(MASS);
  public static final BMbusDescription onTime                              = new BMbusDescription(ON_TIME);
  public static final BMbusDescription operatingTime                       = new BMbusDescription(OPERATING_TIME);
  public static final BMbusDescription power                               = new BMbusDescription(POWER);
  public static final BMbusDescription volumeFlow                          = new BMbusDescription(VOLUME_FLOW);
  public static final BMbusDescription volumeFlowExt                       = new BMbusDescription(VOLUME_FLOW_EXT);
  public static final BMbusDescription massFlow                            = new BMbusDescription(MASS_FLOW);
  public static final BMbusDescription flowTemperature                     = new BMbusDescription(FLOW_TEMPERATURE);
  public static final BMbusDescription returnTemperature                   = new BMbusDescription(RETURN_TEMPERATURE);
  public static final BMbusDescription temperatureDifference               = new BMbusDescription(TEMPERATURE_DIFFERENCE);
  public static final BMbusDescription externalTemperature                 = new BMbusDescription(EXTERNAL_TEMPERATURE);
  public static final BMbusDescription pressure                            = new BMbusDescription(PRESSURE);
  public static final BMbusDescription date                                = new BMbusDescription(DATE);
  public static final BMbusDescription dateAndTime                         = new BMbusDescription(DATE_AND_TIME);
  // The field hCAUnits wraps H_CAUNITS (17). The field name and its tag are the same string, even
  // though the constant name is split differently.
  public static final BMbusDescription hCAUnits                            = new BMbusDescription(H_CAUNITS);
  public static final BMbusDescription reserved                            = new BMbusDescription(RESERVED);
  public static final BMbusDescription averagingDuration                   = new BMbusDescription(AVERAGING_DURATION);
  public static final BMbusDescription actualDuration                      = new BMbusDescription(ACTUAL_DURATION);
  public static final BMbusDescription fabricationNumber                   = new BMbusDescription(FABRICATION_NUMBER);
  public static final BMbusDescription enhancedIdent                       = new BMbusDescription(ENHANCED_IDENT);
  public static final BMbusDescription busAddress                          = new BMbusDescription(BUS_ADDRESS);
  public static final BMbusDescription dateAndTimeOfBatteryChange          = new BMbusDescription(DATE_AND_TIME_OF_BATTERY_CHANGE);
  public static final BMbusDescription operatingBatteryTime                = new BMbusDescription(OPERATING_BATTERY_TIME);
  public static final BMbusDescription durationSinceLastCumulation         = new BMbusDescription(DURATION_SINCE_LAST_CUMULATION);
  public static final BMbusDescription specialSupplierInformation          = new BMbusDescription(SPECIAL_SUPPLIER_INFORMATION);
  public static final BMbusDescription stateOfParameterActivation          = new BMbusDescription(STATE_OF_PARAMETER_ACTIVATION);
  public static final BMbusDescription amperes                             = new BMbusDescription(AMPERES);
  public static final BMbusDescription volts                               = new BMbusDescription(VOLTS);
  public static final BMbusDescription timePointOfDayChange                = new BMbusDescription(TIME_POINT_OF_DAY_CHANGE);
  public static final BMbusDescription weekNumber                          = new BMbusDescription(WEEK_NUMBER);
  public static final BMbusDescription dayOfWeek                           = new BMbusDescription(DAY_OF_WEEK);
  public static final BMbusDescription controlSignal                       = new BMbusDescription(CONTROL_SIGNAL);
  public static final BMbusDescription cumulationCounter                   = new BMbusDescription(CUMULATION_COUNTER);
  public static final BMbusDescription resetCounter                        = new BMbusDescription(RESET_COUNTER);
  public static final BMbusDescription dimensionless                       = new BMbusDescription(DIMENSIONLESS);
  public static final BMbusDescription tariffPeriod                        = new BMbusDescription(TARIFF_PERIOD);
  public static final BMbusDescription durationOfTariff                    = new BMbusDescription(DURATION_OF_TARIFF);
  public static final BMbusDescription lastReadoutInterval                 = new BMbusDescription(LAST_READOUT_INTERVAL);
  public static final BMbusDescription storageInterval                     = new BMbusDescription(STORAGE_INTERVAL);
  public static final BMbusDescription sizeOfStorageBlock                  = new BMbusDescription(SIZE_OF_STORAGE_BLOCK);
  public static final BMbusDescription credit                              = new BMbusDescription(CREDIT);
  public static final BMbusDescription debit                               = new BMbusDescription(DEBIT);
  public static final BMbusDescription accessNumber                        = new BMbusDescription(ACCESS_NUMBER);
  public static final BMbusDescription manufacturer                        = new BMbusDescription(MANUFACTURER);
  public static final BMbusDescription parameterSetIdentification          = new BMbusDescription(PARAMETER_SET_IDENTIFICATION);
  public static final BMbusDescription modelVersion                        = new BMbusDescription(MODEL_VERSION);
  public static final BMbusDescription hardwareVersion                     = new BMbusDescription(HARDWARE_VERSION);
  public static final BMbusDescription firmwareVersion                     = new BMbusDescription(FIRMWARE_VERSION);
  public static final BMbusDescription softwareVersion                     = new BMbusDescription(SOFTWARE_VERSION);
  public static final BMbusDescription customerLocation                    = new BMbusDescription(CUSTOMER_LOCATION);
  public static final BMbusDescription customer                            = new BMbusDescription(CUSTOMER);
  public static final BMbusDescription accessCodeUser                      = new BMbusDescription(ACCESS_CODE_USER);
  public static final BMbusDescription accessCodeOperator                  = new BMbusDescription(ACCESS_CODE_OPERATOR);
  public static final BMbusDescription accessCodeSystemOperator            = new BMbusDescription(ACCESS_CODE_SYSTEM_OPERATOR);
  public static final BMbusDescription accessCodeDeveloper                 = new BMbusDescription(ACCESS_CODE_DEVELOPER);
  public static final BMbusDescription password                            = new BMbusDescription(PASSWORD);
  public static final BMbusDescription medium                              = new BMbusDescription(MEDIUM);
  public static final BMbusDescription errorFlags                          = new BMbusDescription(ERROR_FLAGS);
  public static final BMbusDescription errorMask                           = new BMbusDescription(ERROR_MASK);
  public static final BMbusDescription digitalOutput                       = new BMbusDescription(DIGITAL_OUTPUT);
  public static final BMbusDescription digitalInput                        = new BMbusDescription(DIGITAL_INPUT);
  public static final BMbusDescription baudrate                            = new BMbusDescription(BAUDRATE);
  public static final BMbusDescription responseDelayTime                   = new BMbusDescription(RESPONSE_DELAY_TIME);
  public static final BMbusDescription retry                               = new BMbusDescription(RETRY);
  public static final BMbusDescription firstStorageNumberForCyclicStorage  = new BMbusDescription(FIRST_STORAGE_NUMBER_FOR_CYCLIC_STORAGE);
  public static final BMbusDescription lastStorageNumberForCyclicStorage   = new BMbusDescription(LAST_STORAGE_NUMBER_FOR_CYCLIC_STORAGE);
  public static final BMbusDescription coldWarmTemperatureLimit            = new BMbusDescription(COLD_WARM_TEMPERATURE_LIMIT);
  public static final BMbusDescription cumulativeCountMaxPower             = new BMbusDescription(CUMULATIVE_COUNT_MAX_POWER);
  public static final BMbusDescription durationScinceLastReadout           = new BMbusDescription(DURATION_SCINCE_LAST_READOUT);
  public static final BMbusDescription startDateTimeOfTarrif               = new BMbusDescription(START_DATE_TIME_OF_TARRIF);
  // The instances from vifCodeValueOutOfRange (73) to prematureEndOfRecord (90) are built exactly
  // like the rest. Their names describe conditions, but their type and behaviour here are the same
  // as for any measured quantity.
  public static final BMbusDescription vifCodeValueOutOfRange              = new BMbusDescription(VIF_CODE_VALUE_OUT_OF_RANGE);
  public static final BMbusDescription tooManyDifes                        = new BMbusDescription(TOO_MANY_DIFES);
  public static final BMbusDescription storageNumberNotImplemented         = new BMbusDescription(STORAGE_NUMBER_NOT_IMPLEMENTED);
  public static final BMbusDescription unitNumberNotImplemented            = new BMbusDescription(UNIT_NUMBER_NOT_IMPLEMENTED);
  public static final BMbusDescription tariffNumberNotImplemented          = new BMbusDescription(TARIFF_NUMBER_NOT_IMPLEMENTED);
  public static final BMbusDescription functionNotImplemented              = new BMbusDescription(FUNCTION_NOT_IMPLEMENTED);
  public static final BMbusDescription dataClassNotImplemented             = new BMbusDescription(DATA_CLASS_NOT_IMPLEMENTED);
  public static final BMbusDescription dataSizeNotImplemented              = new BMbusDescription(DATA_SIZE_NOT_IMPLEMENTED);
  public static final BMbusDescription tooManyVifes                        = new BMbusDescription(TOO_MANY_VIFES);
  public static final BMbusDescription illegalVifGroup                     = new BMbusDescription(ILLEGAL_VIF_GROUP);
  public static final BMbusDescription illegalVifExponent                  = new BMbusDescription(ILLEGAL_VIF_EXPONENT);
  public static final BMbusDescription vifDifMissmatch                     = new BMbusDescription(VIF_DIF_MISSMATCH);
  public static final BMbusDescription unimplementedAction                 = new BMbusDescription(UNIMPLEMENTED_ACTION);
  public static final BMbusDescription noDataAvailable                     = new BMbusDescription(NO_DATA_AVAILABLE);
  public static final BMbusDescription dataOverflow                        = new BMbusDescription(DATA_OVERFLOW);
  public static final BMbusDescription dataUnderflow                       = new BMbusDescription(DATA_UNDERFLOW);
  public static final BMbusDescription dataError                           = new BMbusDescription(DATA_ERROR);
  public static final BMbusDescription prematureEndOfRecord                = new BMbusDescription(PREMATURE_END_OF_RECORD);
  public static final BMbusDescription lowerLimit                          = new BMbusDescription(LOWER_LIMIT);
  public static final BMbusDescription numberOfLowerLimitExceeds           = new BMbusDescription(NUMBER_OF_LOWER_LIMIT_EXCEEDS);
  public static final BMbusDescription timeOfLowerFirstBeginingLimitExceeded = new BMbusDescription(TIME_OF_LOWER_FIRST_BEGINING_LIMIT_EXCEEDED);
  public static final BMbusDescription timeOfLowerFirstEndLimitExceeded    = new BMbusDescription(TIME_OF_LOWER_FIRST_END_LIMIT_EXCEEDED);
  public static final BMbusDescription timeOfLowerLastBeginingLimitExceeded = new BMbusDescription(TIME_OF_LOWER_LAST_BEGINING_LIMIT_EXCEEDED);
  public static final BMbusDescription timeOfLowerLastEndLimitExceeded     = new BMbusDescription(TIME_OF_LOWER_LAST_END_LIMIT_EXCEEDED);
  public static final BMbusDescription upperLimit                          = new BMbusDescription(UPPER_LIMIT);
  public static final BMbusDescription numberOfUpperLimitExceeds           = new BMbusDescription(NUMBER_OF_UPPER_LIMIT_EXCEEDS);
  public static final BMbusDescription timeOfUpperFirstBeginingLimitExceeded = new BMbusDescription(TIME_OF_UPPER_FIRST_BEGINING_LIMIT_EXCEEDED);
  public static final BMbusDescription timeOfUpperFirstEndLimitExceeded    = new BMbusDescription(TIME_OF_UPPER_FIRST_END_LIMIT_EXCEEDED);
  public static final BMbusDescription timeOfUpperLastBeginingLimitExceeded = new BMbusDescription(TIME_OF_UPPER_LAST_BEGINING_LIMIT_EXCEEDED);
  public static final BMbusDescription timeOfUpperLastEndLimitExceeded     = new BMbusDescription(TIME_OF_UPPER_LAST_END_LIMIT_EXCEEDED);
  // The sixteen first/last, lower/upper duration instances below wrap 103 to 118 in order, four
  // per block. The trailing digit of each field name is the offset within its block, for example
  // durationOfLowerLastLimitExceed1 wraps 107 + 1 = 108.
  public static final BMbusDescription durationOfLowerFirstLimitExceed0    = new BMbusDescription(DURATION_OF_LOWER_FIRST_LIMIT_EXCEED_0);
  public static final BMbusDescription durationOfLowerFirstLimitExceed1    = new BMbusDescription(DURATION_OF_LOWER_FIRST_LIMIT_EXCEED_1);
  public static final BMbusDescription durationOfLowerFirstLimitExceed2    = new BMbusDescription(DURATION_OF_LOWER_FIRST_LIMIT_EXCEED_2);
  public static final BMbusDescription durationOfLowerFirstLimitExceed3    = new BMbusDescription(DURATION_OF_LOWER_FIRST_LIMIT_EXCEED_3);
  public static final BMbusDescription durationOfLowerLastLimitExceed0     = new BMbusDescription(DURATION_OF_LOWER_LAST_LIMIT_EXCEED_0);
  public static final BMbusDescription durationOfLowerLastLimitExceed1     = new BMbusDescription(DURATION_OF_LOWER_LAST_LIMIT_EXCEED_1);
  public static final BMbusDescription durationOfLowerLastLimitExceed2     = new BMbusDescription(DURATION_OF_LOWER_LAST_LIMIT_EXCEED_2);
  public static final BMbusDescription durationOfLowerLastLimitExceed3     = new BMbusDescription(DURATION_OF_LOWER_LAST_LIMIT_EXCEED_3);
  public static final BMbusDescription durationOfUpperFirstLimitExceed0    = new BMbusDescription(DURATION_OF_UPPER_FIRST_LIMIT_EXCEED_0);
  public static final BMbusDescription durationOfUpperFirstLimitExceed1    = new BMbusDescription(DURATION_OF_UPPER_FIRST_LIMIT_EXCEED_1);
  public static final BMbusDescription durationOfUpperFirstLimitExceed2    = new BMbusDescription(DURATION_OF_UPPER_FIRST_LIMIT_EXCEED_2);
  public static final BMbusDescription durationOfUpperFirstLimitExceed3    = new BMbusDescription(DURATION_OF_UPPER_FIRST_LIMIT_EXCEED_3);
  public static final BMbusDescription durationOfUpperLastLimitExceed0     = new BMbusDescription(DURATION_OF_UPPER_LAST_LIMIT_EXCEED_0);
  public static final BMbusDescription durationOfUpperLastLimitExceed1     = new BMbusDescription(DURATION_OF_UPPER_LAST_LIMIT_EXCEED_1);
  public static final BMbusDescription durationOfUpperLastLimitExceed2     = new BMbusDescription(DURATION_OF_UPPER_LAST_LIMIT_EXCEED_2);
  public static final BMbusDescription durationOfUpperLastLimitExceed3     = new BMbusDescription(DURATION_OF_UPPER_LAST_LIMIT_EXCEED_3);
  // The eight durationOfLimitExceeds instances wrap 119 to 126, and their trailing digit adds to
  // 119.
  public static final BMbusDescription durationOfLimitExceeds0             = new BMbusDescription(DURATION_OF_LIMIT_EXCEEDS_0);
  public static final BMbusDescription durationOfLimitExceeds1             = new BMbusDescription(DURATION_OF_LIMIT_EXCEEDS_1);
  public static final BMbusDescription durationOfLimitExceeds2             = new BMbusDescription(DURATION_OF_LIMIT_EXCEEDS_2);
  public static final BMbusDescription durationOfLimitExceeds3             = new BMbusDescription(DURATION_OF_LIMIT_EXCEEDS_3);
  public static final BMbusDescription durationOfLimitExceeds4             = new BMbusDescription(DURATION_OF_LIMIT_EXCEEDS_4);
  public static final BMbusDescription durationOfLimitExceeds5             = new BMbusDescription(DURATION_OF_LIMIT_EXCEEDS_5);
  public static final BMbusDescription durationOfLimitExceeds6             = new BMbusDescription(DURATION_OF_LIMIT_EXCEEDS_6);
  public static final BMbusDescription durationOfLimitExceeds7             = new BMbusDescription(DURATION_OF_LIMIT_EXCEEDS_7);
  public static final BMbusDescription firstBeginingDate                   = new BMbusDescription(FIRST_BEGINING_DATE);
  public static final BMbusDescription firstEndDate                        = new BMbusDescription(FIRST_END_DATE);
  public static final BMbusDescription lastBeginingDate                    = new BMbusDescription(LAST_BEGINING_DATE);
  public static final BMbusDescription lastEndDate                         = new BMbusDescription(LAST_END_DATE);
  // The correction-factor and correction-constant instances wrap 131 to 143.
  // multiplicationCorrectionFactorTenCubed wraps 143 even though its name shares a prefix with the
  // numbered factors at 131 to 138.
  public static final BMbusDescription multiplicationCorrectionFactor0     = new BMbusDescription(MULTIPLICATION_CORRECTION_FACTOR_0);
  public static final BMbusDescription multiplicationCorrectionFactor1     = new BMbusDescription(MULTIPLICATION_CORRECTION_FACTOR_1);
  public static final BMbusDescription multiplicationCorrectionFactor2     = new BMbusDescription(MULTIPLICATION_CORRECTION_FACTOR_2);
  public static final BMbusDescription multiplicationCorrectionFactor3     = new BMbusDescription(MULTIPLICATION_CORRECTION_FACTOR_3);
  public static final BMbusDescription multiplicationCorrectionFactor4     = new BMbusDescription(MULTIPLICATION_CORRECTION_FACTOR_4);
  public static final BMbusDescription multiplicationCorrectionFactor5     = new BMbusDescription(MULTIPLICATION_CORRECTION_FACTOR_5);
  public static final BMbusDescription multiplicationCorrectionFactor6     = new BMbusDescription(MULTIPLICATION_CORRECTION_FACTOR_6);
  public static final BMbusDescription multiplicationCorrectionFactor7     = new BMbusDescription(MULTIPLICATION_CORRECTION_FACTOR_7);
  public static final BMbusDescription additiveCorrectionConstant0         = new BMbusDescription(ADDITIVE_CORRECTION_CONSTANT_0);
  public static final BMbusDescription additiveCorrectionConstant1         = new BMbusDescription(ADDITIVE_CORRECTION_CONSTANT_1);
  public static final BMbusDescription additiveCorrectionConstant2         = new BMbusDescription(ADDITIVE_CORRECTION_CONSTANT_2);
  public static final BMbusDescription additiveCorrectionConstant3         = new BMbusDescription(ADDITIVE_CORRECTION_CONSTANT_3);
  public static final BMbusDescription multiplicationCorrectionFactorTenCubed = new BMbusDescription(MULTIPLICATION_CORRECTION_FACTOR_TEN_CUBED);
  public static final BMbusDescription futureValue                         = new BMbusDescription(FUTURE_VALUE);
  // manufacturerSpecific wraps 145. Its field line is aligned one column off from its neighbours,
  // but the value is unaffected.
  public static final BMbusDescription manufacturerSpecific               = new BMbusDescription(MANUFACTURER_SPECIFIC);
  public static final BMbusDescription counter1                            = new BMbusDescription(COUNTER_1);
  public static final BMbusDescription counter2                            = new BMbusDescription(COUNTER_2);
  public static final BMbusDescription dayLightSaving                      = new BMbusDescription(DAY_LIGHT_SAVING);
  public static final BMbusDescription listeningWindow                     = new BMbusDescription(LISTENING_WINDOW);
  public static final BMbusDescription remainingBatteryLife                = new BMbusDescription(REMAINING_BATTERY_LIFE);
  public static final BMbusDescription timesMeterWasStopped                = new BMbusDescription(TIMES_METER_WAS_STOPPED);
  public static final BMbusDescription reactiveEnergy                      = new BMbusDescription(REACTIVE_ENERGY);
  public static final BMbusDescription tempLimit                           = new BMbusDescription(TEMP_LIMIT);
  public static final BMbusDescription tempDifference                      = new BMbusDescription(TEMP_DIFFERENCE);
  public static final BMbusDescription tempReturn                          = new BMbusDescription(TEMP_RETURN);
  public static final BMbusDescription tempForward                         = new BMbusDescription(TEMP_FORWARD);
  // flowExt is the last instance and wraps 157, matching the last tag "flowExt" in the annotation.
  // A new value needs a field added after this one, in the same position order as its tag and
  // constant.
  public static final BMbusDescription flowExt                             = new BMbusDescription(FLOW_EXT);

  // Returns the shared instance whose ordinal is the argument. It reaches the enum range through
  // none only because a static method needs some instance, and every instance reports the same
  // range. For example, make(7) yields volumeFlow and make(0) yields none. The false second
  // argument is passed straight to the range lookup. Ordinals outside 0 to 157, such as -1 or 158,
  // are not checked here, so what happens to them is decided by that lookup.
  public static BMbusDescription make(int ordinal)
  {
    // The range lookup is declared to return a general enum value, so the result is cast back to
    // this class. The range belongs to this type, so the values it holds are the shared instances
    // declared above.
    return (BMbusDescription)none.getRange().get(ordinal, false);
  }

  // Returns the shared instance whose tag equals the argument, spelled exactly as in the
  // annotation. For example, make("massFlow") yields massFlow with ordinal 9, and make("hCAUnits")
  // yields the value at 17. Unknown or null tags are not checked in this method and are left to
  // the range lookup.
  public static BMbusDescription make(String tag)
  {
    // As in the ordinal form, the lookup goes through none's range and the result is cast back to
    // this class. So both make methods return the same object for a matching ordinal and tag, for
    // example make(9) == make("massFlow").
    return (BMbusDescription) none.getRange().get(tag);
  }

  // Private, so no code outside this class can create extra values. This keeps the set fixed at
  // the 158 static fields and makes identity comparison valid.
  private BMbusDescription(int ordinal)
  {
    // The superclass keeps the ordinal, and this instance reports it from then on. Here the value
    // always comes from one of the constants above, so it lies between 0 and 157.
    super(ordinal);
  }

  // The value used as this enumeration's default, the same object as none with ordinal 0. It is
  // declared after none so that, when static initializers run in textual order, it reads the
  // already-built instance.
  public static final BMbusDescription DEFAULT = none;

  // Reports this class's registered type, the same Type object for every instance. The framework
  // uses it to reach metadata tied to this type.
  @Override
  public Type getType() { return TYPE; }

  // Registered through Sys.loadType while the class is initializing. It is the last static field,
  // so it runs after all instances and DEFAULT have been set, and getType returns it from then on.
  public static final Type TYPE = Sys.loadType(BMbusDescription.class);

}
