/*
 * Defines a fixed Niagara frozen enumeration of 346 members, with ordinals 0 through 345. Three
 * parallel lists are kept in the same order: the tag strings in the @NiagaraEnum annotation, the
 * int ordinal constants, and the static instances. Each int equals the position of its tag in the
 * annotation. Each instance is built from its int through the private constructor. Callers can
 * look members up by number with make(int) or by text with make(String); both resolve against the
 * range reached through the none instance. getType hands back the TYPE that Sys loads for the
 * class. Members fall into runs: time units, per-quantity factors, limit and duration entries,
 * correction factors, and a long numbered manufacturer-specific run.
 */
package com.tridium.mbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMbusOrthogonalDescription defines the Orthogonal Description.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("none"),
                @Range("reserved"),
                @Range("perSecond"),
                @Range("perMinute"),
                @Range("perHour"),
                @Range("perDay"),
                @Range("perWeek"),
                @Range("perMonth"),
                @Range("perYear"),
                @Range("perRevolutionOrMeasurement"),
                @Range("incrementPerInputPulseChannel0"),
                @Range("incrementPerInputPulseChannel1"),
                @Range("incrementPerOutputPulseChannel0"),
                @Range("incrementPerOutputPulseChannel1"),
                @Range("perLitre"),
                @Range("perCubicMetre"),
                @Range("perKilograme"),
                @Range("perDegreeKelvin"),
                @Range("perKiloWattHour"),
                @Range("perGigaJoule"),
                @Range("perKiloWatt"),
                @Range("perKelvinLitres"),
                @Range("perVolt"),
                @Range("perAmpere"),
                @Range("multipliedBySeconds"),
                @Range("multipliedBySecondsOverVolts"),
                @Range("multipliedBySecondsOverAmperes"),
                @Range("startDate"),
                @Range("uncorrectedUnit"),
                @Range("positiveAccumulations"),
                @Range("negativeAccumulations"),
                @Range("lowerLimit"),
                @Range("numberOfLowerLimitExceeds"),
                @Range("timeOfLowerFirstBeginingLimitExceeded"),
                @Range("timeOfLowerFirstEndLimitExceeded"),
                @Range("timeOfLowerLastBeginingLimitExceeded"),
                @Range("timeOfLowerLastEndLimitExceeded"),
                @Range("upperLimit"),
                @Range("numberOfUpperLimitExceeds"),
                @Range("timeOfUpperFirstBeginingLimitExceeded"),
                @Range("timeOfUpperFirstEndLimitExceeded"),
                @Range("timeOfUpperLastBeginingLimitExceeded"),
                @Range("timeOfUpperLastEndLimitExceeded"),
                @Range("durationOfLowerFirstLimitExceed0"),
                @Range("durationOfLowerFirstLimitExceed1"),
                @Range("durationOfLowerFirstLimitExceed2"),
                @Range("durationOfLowerFirstLimitExceed3"),
                @Range("durationOfLowerLastLimitExceed0"),
                @Range("durationOfLowerLastLimitExceed1"),
                @Range("durationOfLowerLastLimitExceed2"),
                @Range("durationOfLowerLastLimitExceed3"),
                @Range("durationOfUpperFirstLimitExceed0"),
                @Range("durationOfUpperFirstLimitExceed1"),
                @Range("durationOfUpperFirstLimitExceed2"),
                @Range("durationOfUpperFirstLimitExceed3"),
                @Range("durationOfUpperLastLimitExceed0"),
                @Range("durationOfUpperLastLimitExceed1"),
                @Range("durationOfUpperLastLimitExceed2"),
                @Range("durationOfUpperLastLimitExceed3"),
                @Range("durationOfLimitExceeds0"),
                @Range("durationOfLimitExceeds1"),
                @Range("durationOfLimitExceeds2"),
                @Range("durationOfLimitExceeds3"),
                @Range("durationOfLimitExceeds4"),
                @Range("durationOfLimitExceeds5"),
                @Range("durationOfLimitExceeds6"),
                @Range("durationOfLimitExceeds7"),
                @Range("firstBeginingDate"),
                @Range("firstEndDate"),
                @Range("lastBeginingDate"),
                @Range("lastEndDate"),
                @Range("multiplicationCorrectionFactor0"),
                @Range("multiplicationCorrectionFactor1"),
                @Range("multiplicationCorrectionFactor2"),
                @Range("multiplicationCorrectionFactor3"),
                @Range("multiplicationCorrectionFactor4"),
                @Range("multiplicationCorrectionFactor5"),
                @Range("multiplicationCorrectionFactor6"),
                @Range("multiplicationCorrectionFactor7"),
                @Range("additiveCorrectionConstant0"),
                @Range("additiveCorrectionConstant1"),
                @Range("additiveCorrectionConstant2"),
                @Range("additiveCorrectionConstant3"),
                @Range("multiplicationCorrectionFactorTenCubed"),
                @Range("futureValue"),
                @Range("manufacturerSpecific"),
                @Range("lowerLimitValue"),
                @Range("leakageValues"),
                @Range("upperLimitValue"),
                @Range("overFlowValue"),
                @Range("manufacturerSpecific00"),
                @Range("manufacturerSpecific01"),
                @Range("manufacturerSpecific02"),
                @Range("manufacturerSpecific03"),
                @Range("manufacturerSpecific04"),
                @Range("manufacturerSpecific05"),
                @Range("manufacturerSpecific06"),
                @Range("manufacturerSpecific07"),
                @Range("manufacturerSpecific08"),
                @Range("manufacturerSpecific09"),
                @Range("manufacturerSpecific10"),
                @Range("manufacturerSpecific11"),
                @Range("manufacturerSpecific12"),
                @Range("manufacturerSpecific13"),
                @Range("manufacturerSpecific14"),
                @Range("manufacturerSpecific15"),
                @Range("manufacturerSpecific16"),
                @Range("manufacturerSpecific17"),
                @Range("manufacturerSpecific18"),
                @Range("manufacturerSpecific19"),
                @Range("manufacturerSpecific20"),
                @Range("manufacturerSpecific21"),
                @Range("manufacturerSpecific22"),
                @Range("manufacturerSpecific23"),
                @Range("manufacturerSpecific24"),
                @Range("manufacturerSpecific25"),
                @Range("manufacturerSpecific26"),
                @Range("manufacturerSpecific27"),
                @Range("manufacturerSpecific28"),
                @Range("manufacturerSpecific29"),
                @Range("manufacturerSpecific30"),
                @Range("manufacturerSpecific31"),
                @Range("manufacturerSpecific32"),
                @Range("manufacturerSpecific33"),
                @Range("manufacturerSpecific34"),
                @Range("manufacturerSpecific35"),
                @Range("manufacturerSpecific36"),
                @Range("manufacturerSpecific37"),
                @Range("manufacturerSpecific38"),
                @Range("manufacturerSpecific39"),
                @Range("manufacturerSpecific40"),
                @Range("manufacturerSpecific41"),
                @Range("manufacturerSpecific42"),
                @Range("manufacturerSpecific43"),
                @Range("manufacturerSpecific44"),
                @Range("manufacturerSpecific45"),
                @Range("manufacturerSpecific46"),
                @Range("manufacturerSpecific47"),
                @Range("manufacturerSpecific48"),
                @Range("manufacturerSpecific49"),
                @Range("manufacturerSpecific50"),
                @Range("manufacturerSpecific51"),
                @Range("manufacturerSpecific52"),
                @Range("manufacturerSpecific53"),
                @Range("manufacturerSpecific54"),
                @Range("manufacturerSpecific55"),
                @Range("manufacturerSpecific56"),
                @Range("manufacturerSpecific57"),
                @Range("manufacturerSpecific58"),
                @Range("manufacturerSpecific59"),
                @Range("manufacturerSpecific60"),
                @Range("manufacturerSpecific61"),
                @Range("manufacturerSpecific62"),
                @Range("manufacturerSpecific63"),
                @Range("manufacturerSpecific64"),
                @Range("manufacturerSpecific65"),
                @Range("manufacturerSpecific66"),
                @Range("manufacturerSpecific67"),
                @Range("manufacturerSpecific68"),
                @Range("manufacturerSpecific69"),
                @Range("manufacturerSpecific70"),
                @Range("manufacturerSpecific71"),
                @Range("manufacturerSpecific72"),
                @Range("manufacturerSpecific73"),
                @Range("manufacturerSpecific74"),
                @Range("manufacturerSpecific75"),
                @Range("manufacturerSpecific76"),
                @Range("manufacturerSpecific77"),
                @Range("manufacturerSpecific78"),
                @Range("manufacturerSpecific79"),
                @Range("manufacturerSpecific80"),
                @Range("manufacturerSpecific81"),
                @Range("manufacturerSpecific82"),
                @Range("manufacturerSpecific83"),
                @Range("manufacturerSpecific84"),
                @Range("manufacturerSpecific85"),
                @Range("manufacturerSpecific86"),
                @Range("manufacturerSpecific87"),
                @Range("manufacturerSpecific88"),
                @Range("manufacturerSpecific89"),
                @Range("manufacturerSpecific90"),
                @Range("manufacturerSpecific91"),
                @Range("manufacturerSpecific92"),
                @Range("manufacturerSpecific93"),
                @Range("manufacturerSpecific94"),
                @Range("manufacturerSpecific95"),
                @Range("manufacturerSpecific96"),
                @Range("manufacturerSpecific97"),
                @Range("manufacturerSpecific98"),
                @Range("manufacturerSpecific99"),
                @Range("manufacturerSpecific100"),
                @Range("manufacturerSpecific101"),
                @Range("manufacturerSpecific102"),
                @Range("manufacturerSpecific103"),
                @Range("manufacturerSpecific104"),
                @Range("manufacturerSpecific105"),
                @Range("manufacturerSpecific106"),
                @Range("manufacturerSpecific107"),
                @Range("manufacturerSpecific108"),
                @Range("manufacturerSpecific109"),
                @Range("manufacturerSpecific110"),
                @Range("manufacturerSpecific111"),
                @Range("manufacturerSpecific112"),
                @Range("manufacturerSpecific113"),
                @Range("manufacturerSpecific114"),
                @Range("manufacturerSpecific115"),
                @Range("manufacturerSpecific116"),
                @Range("manufacturerSpecific117"),
                @Range("manufacturerSpecific118"),
                @Range("manufacturerSpecific119"),
                @Range("manufacturerSpecific120"),
                @Range("manufacturerSpecific121"),
                @Range("manufacturerSpecific122"),
                @Range("manufacturerSpecific123"),
                @Range("manufacturerSpecific124"),
                @Range("manufacturerSpecific125"),
                @Range("manufacturerSpecific126"),
                @Range("manufacturerSpecific127"),
                @Range("manufacturerSpecific128"),
                @Range("manufacturerSpecific129"),
                @Range("manufacturerSpecific130"),
                @Range("manufacturerSpecific131"),
                @Range("manufacturerSpecific132"),
                @Range("manufacturerSpecific133"),
                @Range("manufacturerSpecific134"),
                @Range("manufacturerSpecific135"),
                @Range("manufacturerSpecific136"),
                @Range("manufacturerSpecific137"),
                @Range("manufacturerSpecific138"),
                @Range("manufacturerSpecific139"),
                @Range("manufacturerSpecific140"),
                @Range("manufacturerSpecific141"),
                @Range("manufacturerSpecific142"),
                @Range("manufacturerSpecific143"),
                @Range("manufacturerSpecific144"),
                @Range("manufacturerSpecific145"),
                @Range("manufacturerSpecific146"),
                @Range("manufacturerSpecific147"),
                @Range("manufacturerSpecific148"),
                @Range("manufacturerSpecific149"),
                @Range("manufacturerSpecific150"),
                @Range("manufacturerSpecific151"),
                @Range("manufacturerSpecific152"),
                @Range("manufacturerSpecific153"),
                @Range("manufacturerSpecific154"),
                @Range("manufacturerSpecific155"),
                @Range("manufacturerSpecific156"),
                @Range("manufacturerSpecific157"),
                @Range("manufacturerSpecific158"),
                @Range("manufacturerSpecific159"),
                @Range("manufacturerSpecific160"),
                @Range("manufacturerSpecific161"),
                @Range("manufacturerSpecific162"),
                @Range("manufacturerSpecific163"),
                @Range("manufacturerSpecific164"),
                @Range("manufacturerSpecific165"),
                @Range("manufacturerSpecific166"),
                @Range("manufacturerSpecific167"),
                @Range("manufacturerSpecific168"),
                @Range("manufacturerSpecific169"),
                @Range("manufacturerSpecific170"),
                @Range("manufacturerSpecific171"),
                @Range("manufacturerSpecific172"),
                @Range("manufacturerSpecific173"),
                @Range("manufacturerSpecific174"),
                @Range("manufacturerSpecific175"),
                @Range("manufacturerSpecific176"),
                @Range("manufacturerSpecific177"),
                @Range("manufacturerSpecific178"),
                @Range("manufacturerSpecific179"),
                @Range("manufacturerSpecific180"),
                @Range("manufacturerSpecific181"),
                @Range("manufacturerSpecific182"),
                @Range("manufacturerSpecific183"),
                @Range("manufacturerSpecific184"),
                @Range("manufacturerSpecific185"),
                @Range("manufacturerSpecific186"),
                @Range("manufacturerSpecific187"),
                @Range("manufacturerSpecific188"),
                @Range("manufacturerSpecific189"),
                @Range("manufacturerSpecific190"),
                @Range("manufacturerSpecific191"),
                @Range("manufacturerSpecific192"),
                @Range("manufacturerSpecific193"),
                @Range("manufacturerSpecific194"),
                @Range("manufacturerSpecific195"),
                @Range("manufacturerSpecific196"),
                @Range("manufacturerSpecific197"),
                @Range("manufacturerSpecific198"),
                @Range("manufacturerSpecific199"),
                @Range("manufacturerSpecific200"),
                @Range("manufacturerSpecific201"),
                @Range("manufacturerSpecific202"),
                @Range("manufacturerSpecific203"),
                @Range("manufacturerSpecific204"),
                @Range("manufacturerSpecific205"),
                @Range("manufacturerSpecific206"),
                @Range("manufacturerSpecific207"),
                @Range("manufacturerSpecific208"),
                @Range("manufacturerSpecific209"),
                @Range("manufacturerSpecific210"),
                @Range("manufacturerSpecific211"),
                @Range("manufacturerSpecific212"),
                @Range("manufacturerSpecific213"),
                @Range("manufacturerSpecific214"),
                @Range("manufacturerSpecific215"),
                @Range("manufacturerSpecific216"),
                @Range("manufacturerSpecific217"),
                @Range("manufacturerSpecific218"),
                @Range("manufacturerSpecific219"),
                @Range("manufacturerSpecific220"),
                @Range("manufacturerSpecific221"),
                @Range("manufacturerSpecific222"),
                @Range("manufacturerSpecific223"),
                @Range("manufacturerSpecific224"),
                @Range("manufacturerSpecific225"),
                @Range("manufacturerSpecific226"),
                @Range("manufacturerSpecific227"),
                @Range("manufacturerSpecific228"),
                @Range("manufacturerSpecific229"),
                @Range("manufacturerSpecific230"),
                @Range("manufacturerSpecific231"),
                @Range("manufacturerSpecific232"),
                @Range("manufacturerSpecific233"),
                @Range("manufacturerSpecific234"),
                @Range("manufacturerSpecific235"),
                @Range("manufacturerSpecific236"),
                @Range("manufacturerSpecific237"),
                @Range("manufacturerSpecific238"),
                @Range("manufacturerSpecific239"),
                @Range("manufacturerSpecific240"),
                @Range("manufacturerSpecific241"),
                @Range("manufacturerSpecific242"),
                @Range("manufacturerSpecific243"),
                @Range("manufacturerSpecific244"),
                @Range("manufacturerSpecific245"),
                @Range("manufacturerSpecific246"),
                @Range("manufacturerSpecific247"),
                @Range("manufacturerSpecific248"),
                @Range("manufacturerSpecific249"),
                @Range("manufacturerSpecific250"),
                @Range("manufacturerSpecific251"),
                @Range("manufacturerSpecific252"),
                @Range("manufacturerSpecific253"),
                @Range("manufacturerSpecific254"),
                @Range("manufacturerSpecific255")
        }
)
public final class BMbusOrthogonalDescription extends BFrozenEnum {

    // First ordinal. Its tag "none" is the first entry in the annotation, so position and value
    // line up from zero. Every later constant continues that count by exactly one, which lets any
    // ordinal be checked by counting tags. Its instance is also the one DEFAULT points at, and the
    // one both make methods go through to reach the range.
    public final static int NONE = 0;
    // Ordinal 1, matching the second tag "reserved". It sits between none and the time-unit run,
    // so the first time unit starts at 2 rather than 1. Removing or moving this entry would shift
    // every ordinal after it.
    public final static int RESERVED = 1;
    // Opens a run of seven time-unit entries numbered 2 to 8, ordered from second up to year. A
    // unit's ordinal is its rank in that list plus 2: per minute is the second unit, so 1 + 2
    // gives 3; per year is the seventh, so 6 + 2 gives 8.
    public final static int PER_SECOND = 2;
    public final static int PER_MINUTE = 3;
    public final static int PER_HOUR = 4;
    public final static int PER_DAY = 5;
    public final static int PER_WEEK = 6;
    public final static int PER_MONTH = 7;
    public final static int PER_YEAR = 8;
    // Ordinal 9 closes the time-related run. The next value, 10, starts the pulse-channel group,
    // so nothing else can be slotted here without renumbering everything above.
    public final static int PER_REVOLUTION_OR_MEASUREMENT = 9;
    // Four pulse-channel entries fill ordinals 10 to 13: input before output, and channel 0 before
    // channel 1 within each. The ordinal is 10 + 2·direction + channel, with input as direction 0.
    // Output channel 1 is then 10 + 2 + 1 = 13, the last of the four.
    public final static int INCREMENT_PER_INPUT_PULSE_CHANNEL_0 = 10;
    public final static int INCREMENT_PER_INPUT_PULSE_CHANNEL_1 = 11;
    public final static int INCREMENT_PER_OUTPUT_PULSE_CHANNEL_0 = 12;
    public final static int INCREMENT_PER_OUTPUT_PULSE_CHANNEL_1 = 13;
    // Starts a run of ten per-quantity entries numbered 14 to 23, from litre through ampere. Any
    // member in the run is 14 plus its place in the list. Per kilowatt-hour is fifth, so 4 + 14
    // gives 18, as declared.
    public final static int PER_LITRE = 14;
    public final static int PER_CUBIC_METRE = 15;
    public final static int PER_KILOGRAME = 16;
    public final static int PER_DEGREE_KELVIN = 17;
    public final static int PER_KILO_WATT_HOUR = 18;
    public final static int PER_GIGA_JOULE = 19;
    public final static int PER_KILO_WATT = 20;
    // Ordinal 21 keeps its tag text "perKelvinLitres" exactly as written. make(String) looks up by
    // tag, so callers must pass this spelling.
    public final static int PER_KELVIN_LITRES = 21;
    public final static int PER_VOLT = 22;
    public final static int PER_AMPERE = 23;
    // Three multiplied-by-seconds entries fill ordinals 24 to 26: plain seconds, then seconds over
    // volts, then seconds over amperes. They come straight after per ampere (23) with no gap.
    public final static int MULTIPLIED_BY_SECONDS = 24;
    public final static int MULTIPLIED_BY_SECONDS_OVER_VOLTS = 25;
    public final static int MULTIPLIED_BY_SECONDS_OVER_AMPERES = 26;
    // Ordinals 27 and 28 are two stand-alone entries between the multiplied-by-seconds run and the
    // accumulation pair. Their tags "startDate" and "uncorrectedUnit" match the instance field
    // names exactly.
    public final static int START_DATE = 27;
    public final static int UNCORRECTED_UNIT = 28;
    // The positive and negative accumulation entries are an adjacent pair, 29 and 30. Negative is
    // positive plus one, so code that steps between them by adding one depends on this order.
    public final static int POSITIVE_ACCUMULATIONS = 29;
    public final static int NEGATIVE_ACCUMULATIONS = 30;
    // Opens the lower-limit block of six entries, 31 to 36: the limit itself, the exceed count,
    // then four time entries. The time entries run first-beginning, first-end, last-beginning,
    // last-end. The time entry at position t (0 to 3) is 33 + t. For example, last-beginning is t
    // = 2, giving 35.
    public final static int LOWER_LIMIT = 31;
    public final static int NUMBER_OF_LOWER_LIMIT_EXCEEDS = 32;
    // Tag and constant keep the spelling "Begining" as written. A lookup with make(String) must
    // use "timeOfLowerFirstBeginingLimitExceeded" letter for letter to reach ordinal 33.
    public final static int TIME_OF_LOWER_FIRST_BEGINING_LIMIT_EXCEEDED = 33;
    public final static int TIME_OF_LOWER_FIRST_END_LIMIT_EXCEEDED = 34;
    public final static int TIME_OF_LOWER_LAST_BEGINING_LIMIT_EXCEEDED = 35;
    public final static int TIME_OF_LOWER_LAST_END_LIMIT_EXCEEDED = 36;
    // The upper-limit block, 37 to 42, mirrors the lower block entry for entry at an offset of 6.
    // The upper counterpart of any lower member is its ordinal plus 6:
    // TIME_OF_LOWER_LAST_END_LIMIT_EXCEEDED is 36, and its upper twin is 36 + 6 = 42.
    public final static int UPPER_LIMIT = 37;
    // Count-of-exceeds entries sit second in both limit blocks, at 32 and 38. The same offset of 6
    // separates them.
    public final static int NUMBER_OF_UPPER_LIMIT_EXCEEDS = 38;
    public final static int TIME_OF_UPPER_FIRST_BEGINING_LIMIT_EXCEEDED = 39;
    public final static int TIME_OF_UPPER_FIRST_END_LIMIT_EXCEEDED = 40;
    public final static int TIME_OF_UPPER_LAST_BEGINING_LIMIT_EXCEEDED = 41;
    public final static int TIME_OF_UPPER_LAST_END_LIMIT_EXCEEDED = 42;
    // Starts sixteen duration entries, 43 to 58, in four groups of four. The groups are
    // lower-first, lower-last, upper-first and upper-last, with index g from 0 to 3. Within a
    // group the suffix k runs 0 to 3, and the ordinal is 43 + 4·g + k. Upper-first with suffix 2
    // is g = 2, k = 2, so 43 + 8 + 2 = 53, matching the constant.
    public final static int DURATION_OF_LOWER_FIRST_LIMIT_EXCEED_0 = 43;
    public final static int DURATION_OF_LOWER_FIRST_LIMIT_EXCEED_1 = 44;
    public final static int DURATION_OF_LOWER_FIRST_LIMIT_EXCEED_2 = 45;
    public final static int DURATION_OF_LOWER_FIRST_LIMIT_EXCEED_3 = 46;
    // Second duration group, the lower-last entries, starting at 47 (g = 1). Suffix 3 here gives
    // 43 + 4 + 3 = 50, the end of the lower half of the duration block.
    public final static int DURATION_OF_LOWER_LAST_LIMIT_EXCEED_0 = 47;
    public final static int DURATION_OF_LOWER_LAST_LIMIT_EXCEED_1 = 48;
    public final static int DURATION_OF_LOWER_LAST_LIMIT_EXCEED_2 = 49;
    public final static int DURATION_OF_LOWER_LAST_LIMIT_EXCEED_3 = 50;
    // Third duration group, the upper-first entries, begins at 51 (g = 2). Suffixes 0 to 3 map to
    // 51 to 54.
    public final static int DURATION_OF_UPPER_FIRST_LIMIT_EXCEED_0 = 51;
    public final static int DURATION_OF_UPPER_FIRST_LIMIT_EXCEED_1 = 52;
    public final static int DURATION_OF_UPPER_FIRST_LIMIT_EXCEED_2 = 53;
    public final static int DURATION_OF_UPPER_FIRST_LIMIT_EXCEED_3 = 54;
    // Fourth duration group, the upper-last entries, covers 55 to 58 (g = 3). Suffix 3 lands on
    // 58, the last of the four-way duration block.
    public final static int DURATION_OF_UPPER_LAST_LIMIT_EXCEED_0 = 55;
    public final static int DURATION_OF_UPPER_LAST_LIMIT_EXCEED_1 = 56;
    public final static int DURATION_OF_UPPER_LAST_LIMIT_EXCEED_2 = 57;
    public final static int DURATION_OF_UPPER_LAST_LIMIT_EXCEED_3 = 58;
    // A separate duration run of eight entries, suffixes 0 to 7, at 59 + k. It follows the
    // four-group block without a gap. Suffix 5 gives 59 + 5 = 64, and suffix 7 ends the run at 66.
    public final static int DURATION_OF_LIMIT_EXCEEDS_0 = 59;
    public final static int DURATION_OF_LIMIT_EXCEEDS_1 = 60;
    public final static int DURATION_OF_LIMIT_EXCEEDS_2 = 61;
    public final static int DURATION_OF_LIMIT_EXCEEDS_3 = 62;
    public final static int DURATION_OF_LIMIT_EXCEEDS_4 = 63;
    public final static int DURATION_OF_LIMIT_EXCEEDS_5 = 64;
    public final static int DURATION_OF_LIMIT_EXCEEDS_6 = 65;
    public final static int DURATION_OF_LIMIT_EXCEEDS_7 = 66;
    // Four date entries fill 67 to 70, in the order first-beginning, first-end, last-beginning,
    // last-end. This is the same sequence the limit time entries use.
    public final static int FIRST_BEGINING_DATE = 67;
    public final static int FIRST_END_DATE = 68;
    public final static int LAST_BEGINING_DATE = 69;
    public final static int LAST_END_DATE = 70;
    // Eight multiplication correction factor entries, suffixes 0 to 7, take ordinals 71 + k.
    // Suffix 6 gives 71 + 6 = 77.
    public final static int MULTIPLICATION_CORRECTION_FACTOR_0 = 71;
    public final static int MULTIPLICATION_CORRECTION_FACTOR_1 = 72;
    public final static int MULTIPLICATION_CORRECTION_FACTOR_2 = 73;
    public final static int MULTIPLICATION_CORRECTION_FACTOR_3 = 74;
    public final static int MULTIPLICATION_CORRECTION_FACTOR_4 = 75;
    public final static int MULTIPLICATION_CORRECTION_FACTOR_5 = 76;
    public final static int MULTIPLICATION_CORRECTION_FACTOR_6 = 77;
    public final static int MULTIPLICATION_CORRECTION_FACTOR_7 = 78;
    // Four additive correction constant entries, suffixes 0 to 3, take 79 + k. They run straight
    // on from the last multiplication factor (78). Suffix 3 gives 82.
    public final static int ADDITIVE_CORRECTION_CONSTANT_0 = 79;
    public final static int ADDITIVE_CORRECTION_CONSTANT_1 = 80;
    public final static int ADDITIVE_CORRECTION_CONSTANT_2 = 81;
    public final static int ADDITIVE_CORRECTION_CONSTANT_3 = 82;
    // Ordinal 83 is a multiplication factor entry outside the indexed 71–78 run. It has its own
    // name, not a suffix, so formulas that index the 0–7 factors do not reach it.
    public final static int MULTIPLICATION_CORRECTION_FACTOR_TEN_CUBED = 83;
    // Ordinal 84 stands alone between the correction entries and the unsuffixed
    // manufacturer-specific entry.
    public final static int FUTURE_VALUE = 84;
    // Ordinal 85 is the unsuffixed manufacturer-specific entry. It is a different member from
    // MANUFACTURER_SPECIFIC_00, which is 90. The tags "manufacturerSpecific" and
    // "manufacturerSpecific00" are also distinct strings.
    public final static int MANUFACTURER_SPECIFIC = 85;
    // Four value entries fill 86 to 89: lower limit, leakage, upper limit, then overflow. They lie
    // between the unsuffixed manufacturer-specific member and the numbered run.
    public final static int LOWER_LIMIT_VALUE = 86;
    // Ordinal 87 sits between the lower-limit and upper-limit value entries, so those two are not
    // adjacent: 86 and 88.
    public final static int LEAKAGE_VALUES = 87;
    public final static int UPPER_LIMIT_VALUE = 88;
    // Ordinal 89 is the last named entry before the numbered manufacturer-specific run. Anything
    // inserted before this point moves all 256 numbered members.
    public final static int OVER_FLOW_VALUE = 89;
    // Opens the numbered manufacturer-specific run of 256 entries with suffixes 00 to 255. Each
    // ordinal is the suffix plus 90: suffix 37 gives 127, and suffix 255 gives 345. Suffixes below
    // 10 are zero-padded to two digits in both the constant and the tag.
    public final static int MANUFACTURER_SPECIFIC_00 = 90;
    public final static int MANUFACTURER_SPECIFIC_01 = 91;
    public final static int MANUFACTURER_SPECIFIC_02 = 92;
    public final static int MANUFACTURER_SPECIFIC_03 = 93;
    public final static int MANUFACTURER_SPECIFIC_04 = 94;
    public final static int MANUFACTURER_SPECIFIC_05 = 95;
    public final static int MANUFACTURER_SPECIFIC_06 = 96;
    public final static int MANUFACTURER_SPECIFIC_07 = 97;
    public final static int MANUFACTURER_SPECIFIC_08 = 98;
    // Suffix 09 maps to 99, the last ordinal under 100. Its tag is "manufacturerSpecific09",
    // padded, so a make(String) lookup with "manufacturerSpecific9" does not match any listed tag.
    public final static int MANUFACTURER_SPECIFIC_09 = 99;
    // Suffix 10 gives 100. From here the suffix and the ordinal differ by 90 throughout, so the
    // two numbers should not be swapped when converting.
    public final static int MANUFACTURER_SPECIFIC_10 = 100;
    public final static int MANUFACTURER_SPECIFIC_11 = 101;
    public final static int MANUFACTURER_SPECIFIC_12 = 102;
    public final static int MANUFACTURER_SPECIFIC_13 = 103;
    public final static int MANUFACTURER_SPECIFIC_14 = 104;
    public final static int MANUFACTURER_SPECIFIC_15 = 105;
    public final static int MANUFACTURER_SPECIFIC_16 = 106;
    public final static int MANUFACTURER_SPECIFIC_17 = 107;
    public final static int MANUFACTURER_SPECIFIC_18 = 108;
    public final static int MANUFACTURER_SPECIFIC_19 = 109;
    public final static int MANUFACTURER_SPECIFIC_20 = 110;
    public final static int MANUFACTURER_SPECIFIC_21 = 111;
    public final static int MANUFACTURER_SPECIFIC_22 = 112;
    public final static int MANUFACTURER_SPECIFIC_23 = 113;
    public final static int MANUFACTURER_SPECIFIC_24 = 114;
    public final static int MANUFACTURER_SPECIFIC_25 = 115;
    public final static int MANUFACTURER_SPECIFIC_26 = 116;
    public final static int MANUFACTURER_SPECIFIC_27 = 117;
    public final static int MANUFACTURER_SPECIFIC_28 = 118;
    public final static int MANUFACTURER_SPECIFIC_29 = 119;
    public final static int MANUFACTURER_SPECIFIC_30 = 120;
    public final static int MANUFACTURER_SPECIFIC_31 = 121;
    public final static int MANUFACTURER_SPECIFIC_32 = 122;
    public final static int MANUFACTURER_SPECIFIC_33 = 123;
    public final static int MANUFACTURER_SPECIFIC_34 = 124;
    public final static int MANUFACTURER_SPECIFIC_35 = 125;
    public final static int MANUFACTURER_SPECIFIC_36 = 126;
    public final static int MANUFACTURER_SPECIFIC_37 = 127;
    public final static int MANUFACTURER_SPECIFIC_38 = 128;
    public final static int MANUFACTURER_SPECIFIC_39 = 129;
    public final static int MANUFACTURER_SPECIFIC_40 = 130;
    public final static int MANUFACTURER_SPECIFIC_41 = 131;
    public final static int MANUFACTURER_SPECIFIC_42 = 132;
    public final static int MANUFACTURER_SPECIFIC_43 = 133;
    public final static int MANUFACTURER_SPECIFIC_44 = 134;
    public final static int MANUFACTURER_SPECIFIC_45 = 135;
    public final static int MANUFACTURER_SPECIFIC_46 = 136;
    public final static int MANUFACTURER_SPECIFIC_47 = 137;
    public final static int MANUFACTURER_SPECIFIC_48 = 138;
    public final static int MANUFACTURER_SPECIFIC_49 = 139;
    public final static int MANUFACTURER_SPECIFIC_50 = 140;
    public final static int MANUFACTURER_SPECIFIC_51 = 141;
    public final static int MANUFACTURER_SPECIFIC_52 = 142;
    public final static int MANUFACTURER_SPECIFIC_53 = 143;
    public final static int MANUFACTURER_SPECIFIC_54 = 144;
    public final static int MANUFACTURER_SPECIFIC_55 = 145;
    public final static int MANUFACTURER_SPECIFIC_56 = 146;
    public final static int MANUFACTURER_SPECIFIC_57 = 147;
    public final static int MANUFACTURER_SPECIFIC_58 = 148;
    public final static int MANUFACTURER_SPECIFIC_59 = 149;
    public final static int MANUFACTURER_SPECIFIC_60 = 150;
    public final static int MANUFACTURER_SPECIFIC_61 = 151;
    public final static int MANUFACTURER_SPECIFIC_62 = 152;
    public final static int MANUFACTURER_SPECIFIC_63 = 153;
    public final static int MANUFACTURER_SPECIFIC_64 = 154;
    public final static int MANUFACTURER_SPECIFIC_65 = 155;
    public final static int MANUFACTURER_SPECIFIC_66 = 156;
    public final static int MANUFACTURER_SPECIFIC_67 = 157;
    public final static int MANUFACTURER_SPECIFIC_68 = 158;
    public final static int MANUFACTURER_SPECIFIC_69 = 159;
    // Suffix 70 gives 160. It is a handy midpoint check that the +90 rule still holds after more
    // than seventy consecutive declarations.
    public final static int MANUFACTURER_SPECIFIC_70 = 160;
    public final static int MANUFACTURER_SPECIFIC_71 = 161;
    public final static int MANUFACTURER_SPECIFIC_72 = 162;
    public final static int MANUFACTURER_SPECIFIC_73 = 163;
    public final static int MANUFACTURER_SPECIFIC_74 = 164;
    public final static int MANUFACTURER_SPECIFIC_75 = 165;
    public final static int MANUFACTURER_SPECIFIC_76 = 166;
    public final static int MANUFACTURER_SPECIFIC_77 = 167;
    public final static int MANUFACTURER_SPECIFIC_78 = 168;
    public final static int MANUFACTURER_SPECIFIC_79 = 169;
    public final static int MANUFACTURER_SPECIFIC_80 = 170;
    public final static int MANUFACTURER_SPECIFIC_81 = 171;
    public final static int MANUFACTURER_SPECIFIC_82 = 172;
    public final static int MANUFACTURER_SPECIFIC_83 = 173;
    public final static int MANUFACTURER_SPECIFIC_84 = 174;
    public final static int MANUFACTURER_SPECIFIC_85 = 175;
    public final static int MANUFACTURER_SPECIFIC_86 = 176;
    public final static int MANUFACTURER_SPECIFIC_87 = 177;
    public final static int MANUFACTURER_SPECIFIC_88 = 178;
    public final static int MANUFACTURER_SPECIFIC_89 = 179;
    public final static int MANUFACTURER_SPECIFIC_90 = 180;
    public final static int MANUFACTURER_SPECIFIC_91 = 181;
    public final static int MANUFACTURER_SPECIFIC_92 = 182;
    public final static int MANUFACTURER_SPECIFIC_93 = 183;
    public final static int MANUFACTURER_SPECIFIC_94 = 184;
    public final static int MANUFACTURER_SPECIFIC_95 = 185;
    public final static int MANUFACTURER_SPECIFIC_96 = 186;
    public final static int MANUFACTURER_SPECIFIC_97 = 187;
    public final static int MANUFACTURER_SPECIFIC_98 = 188;
    // Suffix 99 gives 189. It is the last two-digit suffix, after which both the constant names
    // and the tags move to three digits.
    public final static int MANUFACTURER_SPECIFIC_99 = 189;
    // Suffix 100 gives 190. Tags from here carry three-digit suffixes with no padding, as in
    // "manufacturerSpecific100".
    public final static int MANUFACTURER_SPECIFIC_100 = 190;
    public final static int MANUFACTURER_SPECIFIC_101 = 191;
    public final static int MANUFACTURER_SPECIFIC_102 = 192;
    public final static int MANUFACTURER_SPECIFIC_103 = 193;
    public final static int MANUFACTURER_SPECIFIC_104 = 194;
    public final static int MANUFACTURER_SPECIFIC_105 = 195;
    public final static int MANUFACTURER_SPECIFIC_106 = 196;
    public final static int MANUFACTURER_SPECIFIC_107 = 197;
    public final static int MANUFACTURER_SPECIFIC_108 = 198;
    public final static int MANUFACTURER_SPECIFIC_109 = 199;
    public final static int MANUFACTURER_SPECIFIC_110 = 200;
    public final static int MANUFACTURER_SPECIFIC_111 = 201;
    public final static int MANUFACTURER_SPECIFIC_112 = 202;
    public final static int MANUFACTURER_SPECIFIC_113 = 203;
    public final static int MANUFACTURER_SPECIFIC_114 = 204;
    public final static int MANUFACTURER_SPECIFIC_115 = 205;
    public final static int MANUFACTURER_SPECIFIC_116 = 206;
    public final static int MANUFACTURER_SPECIFIC_117 = 207;
    public final static int MANUFACTURER_SPECIFIC_118 = 208;
    public final static int MANUFACTURER_SPECIFIC_119 = 209;
    public final static int MANUFACTURER_SPECIFIC_120 = 210;
    public final static int MANUFACTURER_SPECIFIC_121 = 211;
    public final static int MANUFACTURER_SPECIFIC_122 = 212;
    public final static int MANUFACTURER_SPECIFIC_123 = 213;
    public final static int MANUFACTURER_SPECIFIC_124 = 214;
    public final static int MANUFACTURER_SPECIFIC_125 = 215;
    public final static int MANUFACTURER_SPECIFIC_126 = 216;
    public final static int MANUFACTURER_SPECIFIC_127 = 217;
    public final static int MANUFACTURER_SPECIFIC_128 = 218;
    public final static int MANUFACTURER_SPECIFIC_129 = 219;
    // Suffix 130 gives 220. The +90 offset still holds well into the three-digit suffixes.
    public final static int MANUFACTURER_SPECIFIC_130 = 220;
    public final static int MANUFACTURER_SPECIFIC_131 = 221;
    public final static int MANUFACTURER_SPECIFIC_132 = 222;
    public final static int MANUFACTURER_SPECIFIC_133 = 223;
    public final static int MANUFACTURER_SPECIFIC_134 = 224;
    public final static int MANUFACTURER_SPECIFIC_135 = 225;
    public final static int MANUFACTURER_SPECIFIC_136 = 226;
    public final static int MANUFACTURER_SPECIFIC_137 = 227;
    public final static int MANUFACTURER_SPECIFIC_138 = 228;
    public final static int MANUFACTURER_SPECIFIC_139 = 229;
    public final static int MANUFACTURER_SPECIFIC_140 = 230;
    public final static int MANUFACTURER_SPECIFIC_141 = 231;
    public final static int MANUFACTURER_SPECIFIC_142 = 232;
    public final static int MANUFACTURER_SPECIFIC_143 = 233;
    public final static int MANUFACTURER_SPECIFIC_144 = 234;
    public final static int MANUFACTURER_SPECIFIC_145 = 235;
    public final static int MANUFACTURER_SPECIFIC_146 = 236;
    public final static int MANUFACTURER_SPECIFIC_147 = 237;
    public final static int MANUFACTURER_SPECIFIC_148 = 238;
    public final static int MANUFACTURER_SPECIFIC_149 = 239;
    public final static int MANUFACTURER_SPECIFIC_150 = 240;
    public final static int MANUFACTURER_SPECIFIC_151 = 241;
    public final static int MANUFACTURER_SPECIFIC_152 = 242;
    public final static int MANUFACTURER_SPECIFIC_153 = 243;
    public final static int MANUFACTURER_SPECIFIC_154 = 244;
    public final static int MANUFACTURER_SPECIFIC_155 = 245;
    public final static int MANUFACTURER_SPECIFIC_156 = 246;
    public final static int MANUFACTURER_SPECIFIC_157 = 247;
    public final static int MANUFACTURER_SPECIFIC_158 = 248;
    public final static int MANUFACTURER_SPECIFIC_159 = 249;
    public final static int MANUFACTURER_SPECIFIC_160 = 250;
    public final static int MANUFACTURER_SPECIFIC_161 = 251;
    public final static int MANUFACTURER_SPECIFIC_162 = 252;
    public final static int MANUFACTURER_SPECIFIC_163 = 253;
    public final static int MANUFACTURER_SPECIFIC_164 = 254;
    // Suffix 165 is the last entry whose ordinal, 255, fits in one unsigned byte. The next entry's
    // ordinal passes that.
    public final static int MANUFACTURER_SPECIFIC_165 = 255;
    // Suffix 166 gives 256. From here the ordinal is above 255, so the ordinals of this run are
    // not values that fit in a single unsigned byte, and they are not the same as their suffix
    // numbers.
    public final static int MANUFACTURER_SPECIFIC_166 = 256;
    public final static int MANUFACTURER_SPECIFIC_167 = 257;
    public final static int MANUFACTURER_SPECIFIC_168 = 258;
    public final static int MANUFACTURER_SPECIFIC_169 = 259;
    public final static int MANUFACTURER_SPECIFIC_170 = 260;
    public final static int MANUFACTURER_SPECIFIC_171 = 261;
    public final static int MANUFACTURER_SPECIFIC_172 = 262;
    public final static int MANUFACTURER_SPECIFIC_173 = 263;
    public final static int MANUFACTURER_SPECIFIC_174 = 264;
    public final static int MANUFACTURER_SPECIFIC_175 = 265;
    public final static int MANUFACTURER_SPECIFIC_176 = 266;
    public final static int MANUFACTURER_SPECIFIC_177 = 267;
    public final static int MANUFACTURER_SPECIFIC_178 = 268;
    public final static int MANUFACTURER_SPECIFIC_179 = 269;
    public final static int MANUFACTURER_SPECIFIC_180 = 270;
    public final static int MANUFACTURER_SPECIFIC_181 = 271;
    public final static int MANUFACTURER_SPECIFIC_182 = 272;
    public final static int MANUFACTURER_SPECIFIC_183 = 273;
    public final static int MANUFACTURER_SPECIFIC_184 = 274;
    public final static int MANUFACTURER_SPECIFIC_185 = 275;
    public final static int MANUFACTURER_SPECIFIC_186 = 276;
    public final static int MANUFACTURER_SPECIFIC_187 = 277;
    public final static int MANUFACTURER_SPECIFIC_188 = 278;
    public final static int MANUFACTURER_SPECIFIC_189 = 279;
    public final static int MANUFACTURER_SPECIFIC_190 = 280;
    public final static int MANUFACTURER_SPECIFIC_191 = 281;
    public final static int MANUFACTURER_SPECIFIC_192 = 282;
    public final static int MANUFACTURER_SPECIFIC_193 = 283;
    public final static int MANUFACTURER_SPECIFIC_194 = 284;
    public final static int MANUFACTURER_SPECIFIC_195 = 285;
    public final static int MANUFACTURER_SPECIFIC_196 = 286;
    public final static int MANUFACTURER_SPECIFIC_197 = 287;
    public final static int MANUFACTURER_SPECIFIC_198 = 288;
    public final static int MANUFACTURER_SPECIFIC_199 = 289;
    public final static int MANUFACTURER_SPECIFIC_200 = 290;
    public final static int MANUFACTURER_SPECIFIC_201 = 291;
    public final static int MANUFACTURER_SPECIFIC_202 = 292;
    public final static int MANUFACTURER_SPECIFIC_203 = 293;
    public final static int MANUFACTURER_SPECIFIC_204 = 294;
    public final static int MANUFACTURER_SPECIFIC_205 = 295;
    public final static int MANUFACTURER_SPECIFIC_206 = 296;
    public final static int MANUFACTURER_SPECIFIC_207 = 297;
    public final static int MANUFACTURER_SPECIFIC_208 = 298;
    public final static int MANUFACTURER_SPECIFIC_209 = 299;
    // Suffix 210 gives 300. Counting from here to the end of the run, 45 more entries bring the
    // ordinal to 345.
    public final static int MANUFACTURER_SPECIFIC_210 = 300;
    public final static int MANUFACTURER_SPECIFIC_211 = 301;
    public final static int MANUFACTURER_SPECIFIC_212 = 302;
    public final static int MANUFACTURER_SPECIFIC_213 = 303;
    public final static int MANUFACTURER_SPECIFIC_214 = 304;
    public final static int MANUFACTURER_SPECIFIC_215 = 305;
    public final static int MANUFACTURER_SPECIFIC_216 = 306;
    public final static int MANUFACTURER_SPECIFIC_217 = 307;
    public final static int MANUFACTURER_SPECIFIC_218 = 308;
    public final static int MANUFACTURER_SPECIFIC_219 = 309;
    public final static int MANUFACTURER_SPECIFIC_220 = 310;
    public final static int MANUFACTURER_SPECIFIC_221 = 311;
    public final static int MANUFACTURER_SPECIFIC_222 = 312;
    public final static int MANUFACTURER_SPECIFIC_223 = 313;
    public final static int MANUFACTURER_SPECIFIC_224 = 314;
    public final static int MANUFACTURER_SPECIFIC_225 = 315;
    public final static int MANUFACTURER_SPECIFIC_226 = 316;
    public final static int MANUFACTURER_SPECIFIC_227 = 317;
    public final static int MANUFACTURER_SPECIFIC_228 = 318;
    public final static int MANUFACTURER_SPECIFIC_229 = 319;
    public final static int MANUFACTURER_SPECIFIC_230 = 320;
    public final static int MANUFACTURER_SPECIFIC_231 = 321;
    public final static int MANUFACTURER_SPECIFIC_232 = 322;
    public final static int MANUFACTURER_SPECIFIC_233 = 323;
    public final static int MANUFACTURER_SPECIFIC_234 = 324;
    public final static int MANUFACTURER_SPECIFIC_235 = 325;
    public final static int MANUFACTURER_SPECIFIC_236 = 326;
    public final static int MANUFACTURER_SPECIFIC_237 = 327;
    public final static int MANUFACTURER_SPECIFIC_238 = 328;
    public final static int MANUFACTURER_SPECIFIC_239 = 329;
    public final static int MANUFACTURER_SPECIFIC_240 = 330;
    public final static int MANUFACTURER_SPECIFIC_241 = 331;
    public final static int MANUFACTURER_SPECIFIC_242 = 332;
    public final static int MANUFACTURER_SPECIFIC_243 = 333;
    public final static int MANUFACTURER_SPECIFIC_244 = 334;
    public final static int MANUFACTURER_SPECIFIC_245 = 335;
    public final static int MANUFACTURER_SPECIFIC_246 = 336;
    public final static int MANUFACTURER_SPECIFIC_247 = 337;
    public final static int MANUFACTURER_SPECIFIC_248 = 338;
    public final static int MANUFACTURER_SPECIFIC_249 = 339;
    public final static int MANUFACTURER_SPECIFIC_250 = 340;
    public final static int MANUFACTURER_SPECIFIC_251 = 341;
    public final static int MANUFACTURER_SPECIFIC_252 = 342;
    public final static int MANUFACTURER_SPECIFIC_253 = 343;
    public final static int MANUFACTURER_SPECIFIC_254 = 344;
    // Highest ordinal, 345, so the enumeration holds 346 members (0 through 345). Its tag
    // "manufacturerSpecific255" is the last entry in the annotation, which keeps the
    // position-equals-ordinal rule intact at the end.
    public final static int MANUFACTURER_SPECIFIC_255 = 345;

    // Each static instance passes its int constant to the private constructor. The field name is
    // spelled exactly like the tag at that position: here "none" for 0. This instance is also the
    // anchor both make methods use to reach the shared range. It is declared first, so it already
    // holds a value when DEFAULT is set further down.
    public static final BMbusOrthogonalDescription none = new BMbusOrthogonalDescription(NONE);
    // Instance for ordinal 1. Its field name and tag are both "reserved".
    public static final BMbusOrthogonalDescription reserved = new BMbusOrthogonalDescription(RESERVED);
    // Time-unit instances, ordinals 2 to 8, follow the int constants in the same order. Field
    // perHour carries ordinal 4, and the tag "perHour" names the same slot.
    public static final BMbusOrthogonalDescription perSecond = new BMbusOrthogonalDescription(PER_SECOND);
    public static final BMbusOrthogonalDescription perMinute = new BMbusOrthogonalDescription(PER_MINUTE);
    public static final BMbusOrthogonalDescription perHour = new BMbusOrthogonalDescription(PER_HOUR);
    public static final BMbusOrthogonalDescription perDay = new BMbusOrthogonalDescription(PER_DAY);
    public static final BMbusOrthogonalDescription perWeek = new BMbusOrthogonalDescription(PER_WEEK);
    public static final BMbusOrthogonalDescription perMonth = new BMbusOrthogonalDescription(PER_MONTH);
    public static final BMbusOrthogonalDescription perYear = new BMbusOrthogonalDescription(PER_YEAR);
    // Ordinal 9 instance, the last of the time-related run. Its field name matches the tag
    // "perRevolutionOrMeasurement".
    public static final BMbusOrthogonalDescription perRevolutionOrMeasurement = new BMbusOrthogonalDescription(PER_REVOLUTION_OR_MEASUREMENT);
    // Pulse-channel instances for ordinals 10 to 13, built in the same input-then-output, channel
    // 0-then-1 order as their constants.
    public static final BMbusOrthogonalDescription incrementPerInputPulseChannel0 = new BMbusOrthogonalDescription(INCREMENT_PER_INPUT_PULSE_CHANNEL_0);
    public static final BMbusOrthogonalDescription incrementPerInputPulseChannel1 = new BMbusOrthogonalDescription(INCREMENT_PER_INPUT_PULSE_CHANNEL_1);
    public static final BMbusOrthogonalDescription incrementPerOutputPulseChannel0 = new BMbusOrthogonalDescription(INCREMENT_PER_OUTPUT_PULSE_CHANNEL_0);
    public static final BMbusOrthogonalDescription incrementPerOutputPulseChannel1 = new BMbusOrthogonalDescription(INCREMENT_PER_OUTPUT_PULSE_CHANNEL_1);
    // Per-quantity instances, ordinals 14 to 23. Each takes the matching PER_ constant, so
    // perCubicMetre carries 15 and perAmpere carries 23.
    public static final BMbusOrthogonalDescription perLitre = new BMbusOrthogonalDescription(PER_LITRE);
    public static final BMbusOrthogonalDescription perCubicMetre = new BMbusOrthogonalDescription(PER_CUBIC_METRE);
    // Field and tag keep the spelling "perKilograme" as declared. A tag lookup needs this exact
    // text to land on ordinal 16.
    public static final BMbusOrthogonalDescription perKilograme = new BMbusOrthogonalDescription(PER_KILOGRAME);
    public static final BMbusOrthogonalDescription perDegreeKelvin = new BMbusOrthogonalDescription(PER_DEGREE_KELVIN);
    public static final BMbusOrthogonalDescription perKiloWattHour = new BMbusOrthogonalDescription(PER_KILO_WATT_HOUR);
    public static final BMbusOrthogonalDescription perGigaJoule = new BMbusOrthogonalDescription(PER_GIGA_JOULE);
    public static final BMbusOrthogonalDescription perKiloWatt = new BMbusOrthogonalDescription(PER_KILO_WATT);
    public static final BMbusOrthogonalDescription perKelvinLitres = new BMbusOrthogonalDescription(PER_KELVIN_LITRES);
    public static final BMbusOrthogonalDescription perVolt = new BMbusOrthogonalDescription(PER_VOLT);
    public static final BMbusOrthogonalDescription perAmpere = new BMbusOrthogonalDescription(PER_AMPERE);
    // Multiplied-by-seconds instances, ordinals 24 to 26, in plain, over-volts, over-amperes
    // order.
    public static final BMbusOrthogonalDescription multipliedBySeconds = new BMbusOrthogonalDescription(MULTIPLIED_BY_SECONDS);
    public static final BMbusOrthogonalDescription multipliedBySecondsOverVolts = new BMbusOrthogonalDescription(MULTIPLIED_BY_SECONDS_OVER_VOLTS);
    public static final BMbusOrthogonalDescription multipliedBySecondsOverAmperes = new BMbusOrthogonalDescription(MULTIPLIED_BY_SECONDS_OVER_AMPERES);
    // Instance for ordinal 27. Note that the startDate field and the date entries at 67–70 are
    // separate members with different ordinals.
    public static final BMbusOrthogonalDescription startDate = new BMbusOrthogonalDescription(START_DATE);
    public static final BMbusOrthogonalDescription uncorrectedUnit = new BMbusOrthogonalDescription(UNCORRECTED_UNIT);
    // Accumulation pair instances. positiveAccumulations is 29 and negativeAccumulations is 30.
    public static final BMbusOrthogonalDescription positiveAccumulations = new BMbusOrthogonalDescription(POSITIVE_ACCUMULATIONS);
    public static final BMbusOrthogonalDescription negativeAccumulations = new BMbusOrthogonalDescription(NEGATIVE_ACCUMULATIONS);
    // Lower-limit block instances start here at 31. lowerLimit (31) and lowerLimitValue (86) are
    // different members despite the similar names, and they resolve to different tags.
    public static final BMbusOrthogonalDescription lowerLimit = new BMbusOrthogonalDescription(LOWER_LIMIT);
    public static final BMbusOrthogonalDescription numberOfLowerLimitExceeds = new BMbusOrthogonalDescription(NUMBER_OF_LOWER_LIMIT_EXCEEDS);
    // Time instances in the lower block, 33 to 36. Field names keep "Begining" exactly as the tags
    // do.
    public static final BMbusOrthogonalDescription timeOfLowerFirstBeginingLimitExceeded = new BMbusOrthogonalDescription(TIME_OF_LOWER_FIRST_BEGINING_LIMIT_EXCEEDED);
    public static final BMbusOrthogonalDescription timeOfLowerFirstEndLimitExceeded = new BMbusOrthogonalDescription(TIME_OF_LOWER_FIRST_END_LIMIT_EXCEEDED);
    public static final BMbusOrthogonalDescription timeOfLowerLastBeginingLimitExceeded = new BMbusOrthogonalDescription(TIME_OF_LOWER_LAST_BEGINING_LIMIT_EXCEEDED);
    public static final BMbusOrthogonalDescription timeOfLowerLastEndLimitExceeded = new BMbusOrthogonalDescription(TIME_OF_LOWER_LAST_END_LIMIT_EXCEEDED);
    // Upper-limit block instances, 37 to 42. upperLimit (37) is distinct from upperLimitValue
    // (88), mirroring the lower pair.
    public static final BMbusOrthogonalDescription upperLimit = new BMbusOrthogonalDescription(UPPER_LIMIT);
    public static final BMbusOrthogonalDescription numberOfUpperLimitExceeds = new BMbusOrthogonalDescription(NUMBER_OF_UPPER_LIMIT_EXCEEDS);
    public static final BMbusOrthogonalDescription timeOfUpperFirstBeginingLimitExceeded = new BMbusOrthogonalDescription(TIME_OF_UPPER_FIRST_BEGINING_LIMIT_EXCEEDED);
    public static final BMbusOrthogonalDescription timeOfUpperFirstEndLimitExceeded = new BMbusOrthogonalDescription(TIME_OF_UPPER_FIRST_END_LIMIT_EXCEEDED);
    public static final BMbusOrthogonalDescription timeOfUpperLastBeginingLimitExceeded = new BMbusOrthogonalDescription(TIME_OF_UPPER_LAST_BEGINING_LIMIT_EXCEEDED);
    public static final BMbusOrthogonalDescription timeOfUpperLastEndLimitExceeded = new BMbusOrthogonalDescription(TIME_OF_UPPER_LAST_END_LIMIT_EXCEEDED);
    // Duration instances, 43 to 58, grouped as lower-first, lower-last, upper-first, upper-last.
    // Each group has suffixes 0 to 3 and each takes its like-named constant.
    public static final BMbusOrthogonalDescription durationOfLowerFirstLimitExceed0 = new BMbusOrthogonalDescription(DURATION_OF_LOWER_FIRST_LIMIT_EXCEED_0);
    public static final BMbusOrthogonalDescription durationOfLowerFirstLimitExceed1 = new BMbusOrthogonalDescription(DURATION_OF_LOWER_FIRST_LIMIT_EXCEED_1);
    public static final BMbusOrthogonalDescription durationOfLowerFirstLimitExceed2 = new BMbusOrthogonalDescription(DURATION_OF_LOWER_FIRST_LIMIT_EXCEED_2);
    public static final BMbusOrthogonalDescription durationOfLowerFirstLimitExceed3 = new BMbusOrthogonalDescription(DURATION_OF_LOWER_FIRST_LIMIT_EXCEED_3);
    public static final BMbusOrthogonalDescription durationOfLowerLastLimitExceed0 = new BMbusOrthogonalDescription(DURATION_OF_LOWER_LAST_LIMIT_EXCEED_0);
    public static final BMbusOrthogonalDescription durationOfLowerLastLimitExceed1 = new BMbusOrthogonalDescription(DURATION_OF_LOWER_LAST_LIMIT_EXCEED_1);
    public static final BMbusOrthogonalDescription durationOfLowerLastLimitExceed2 = new BMbusOrthogonalDescription(DURATION_OF_LOWER_LAST_LIMIT_EXCEED_2);
    public static final BMbusOrthogonalDescription durationOfLowerLastLimitExceed3 = new BMbusOrthogonalDescription(DURATION_OF_LOWER_LAST_LIMIT_EXCEED_3);
    public static final BMbusOrthogonalDescription durationOfUpperFirstLimitExceed0 = new BMbusOrthogonalDescription(DURATION_OF_UPPER_FIRST_LIMIT_EXCEED_0);
    public static final BMbusOrthogonalDescription durationOfUpperFirstLimitExceed1 = new BMbusOrthogonalDescription(DURATION_OF_UPPER_FIRST_LIMIT_EXCEED_1);
    public static final BMbusOrthogonalDescription durationOfUpperFirstLimitExceed2 = new BMbusOrthogonalDescription(DURATION_OF_UPPER_FIRST_LIMIT_EXCEED_2);
    public static final BMbusOrthogonalDescription durationOfUpperFirstLimitExceed3 = new BMbusOrthogonalDescription(DURATION_OF_UPPER_FIRST_LIMIT_EXCEED_3);
    public static final BMbusOrthogonalDescription durationOfUpperLastLimitExceed0 = new BMbusOrthogonalDescription(DURATION_OF_UPPER_LAST_LIMIT_EXCEED_0);
    public static final BMbusOrthogonalDescription durationOfUpperLastLimitExceed1 = new BMbusOrthogonalDescription(DURATION_OF_UPPER_LAST_LIMIT_EXCEED_1);
    public static final BMbusOrthogonalDescription durationOfUpperLastLimitExceed2 = new BMbusOrthogonalDescription(DURATION_OF_UPPER_LAST_LIMIT_EXCEED_2);
    public static final BMbusOrthogonalDescription durationOfUpperLastLimitExceed3 = new BMbusOrthogonalDescription(DURATION_OF_UPPER_LAST_LIMIT_EXCEED_3);
    // Eight-entry duration run instances, 59 to 66, suffix k at 59 + k.
    public static final BMbusOrthogonalDescription durationOfLimitExceeds0 = new BMbusOrthogonalDescription(DURATION_OF_LIMIT_EXCEEDS_0);
    public static final BMbusOrthogonalDescription durationOfLimitExceeds1 = new BMbusOrthogonalDescription(DURATION_OF_LIMIT_EXCEEDS_1);
    public static final BMbusOrthogonalDescription durationOfLimitExceeds2 = new BMbusOrthogonalDescription(DURATION_OF_LIMIT_EXCEEDS_2);
    public static final BMbusOrthogonalDescription durationOfLimitExceeds3 = new BMbusOrthogonalDescription(DURATION_OF_LIMIT_EXCEEDS_3);
    public static final BMbusOrthogonalDescription durationOfLimitExceeds4 = new BMbusOrthogonalDescription(DURATION_OF_LIMIT_EXCEEDS_4);
    public static final BMbusOrthogonalDescription durationOfLimitExceeds5 = new BMbusOrthogonalDescription(DURATION_OF_LIMIT_EXCEEDS_5);
    public static final BMbusOrthogonalDescription durationOfLimitExceeds6 = new BMbusOrthogonalDescription(DURATION_OF_LIMIT_EXCEEDS_6);
    public static final BMbusOrthogonalDescription durationOfLimitExceeds7 = new BMbusOrthogonalDescription(DURATION_OF_LIMIT_EXCEEDS_7);
    // Date instances, 67 to 70. Their field names keep the "Begining" spelling of the tags.
    public static final BMbusOrthogonalDescription firstBeginingDate = new BMbusOrthogonalDescription(FIRST_BEGINING_DATE);
    public static final BMbusOrthogonalDescription firstEndDate = new BMbusOrthogonalDescription(FIRST_END_DATE);
    public static final BMbusOrthogonalDescription lastBeginingDate = new BMbusOrthogonalDescription(LAST_BEGINING_DATE);
    public static final BMbusOrthogonalDescription lastEndDate = new BMbusOrthogonalDescription(LAST_END_DATE);
    // Multiplication correction factor instances, suffixes 0 to 7, at ordinals 71 to 78.
    public static final BMbusOrthogonalDescription multiplicationCorrectionFactor0 = new BMbusOrthogonalDescription(MULTIPLICATION_CORRECTION_FACTOR_0);
    public static final BMbusOrthogonalDescription multiplicationCorrectionFactor1 = new BMbusOrthogonalDescription(MULTIPLICATION_CORRECTION_FACTOR_1);
    public static final BMbusOrthogonalDescription multiplicationCorrectionFactor2 = new BMbusOrthogonalDescription(MULTIPLICATION_CORRECTION_FACTOR_2);
    public static final BMbusOrthogonalDescription multiplicationCorrectionFactor3 = new BMbusOrthogonalDescription(MULTIPLICATION_CORRECTION_FACTOR_3);
    public static final BMbusOrthogonalDescription multiplicationCorrectionFactor4 = new BMbusOrthogonalDescription(MULTIPLICATION_CORRECTION_FACTOR_4);
    public static final BMbusOrthogonalDescription multiplicationCorrectionFactor5 = new BMbusOrthogonalDescription(MULTIPLICATION_CORRECTION_FACTOR_5);
    public static final BMbusOrthogonalDescription multiplicationCorrectionFactor6 = new BMbusOrthogonalDescription(MULTIPLICATION_CORRECTION_FACTOR_6);
    public static final BMbusOrthogonalDescription multiplicationCorrectionFactor7 = new BMbusOrthogonalDescription(MULTIPLICATION_CORRECTION_FACTOR_7);
    // Additive correction constant instances, suffixes 0 to 3, at ordinals 79 to 82.
    public static final BMbusOrthogonalDescription additiveCorrectionConstant0 = new BMbusOrthogonalDescription(ADDITIVE_CORRECTION_CONSTANT_0);
    public static final BMbusOrthogonalDescription additiveCorrectionConstant1 = new BMbusOrthogonalDescription(ADDITIVE_CORRECTION_CONSTANT_1);
    public static final BMbusOrthogonalDescription additiveCorrectionConstant2 = new BMbusOrthogonalDescription(ADDITIVE_CORRECTION_CONSTANT_2);
    public static final BMbusOrthogonalDescription additiveCorrectionConstant3 = new BMbusOrthogonalDescription(ADDITIVE_CORRECTION_CONSTANT_3);
    // Ordinal 83 instance, separate from the indexed factor instances above.
    public static final BMbusOrthogonalDescription multiplicationCorrectionFactorTenCubed = new BMbusOrthogonalDescription(MULTIPLICATION_CORRECTION_FACTOR_TEN_CUBED);
    public static final BMbusOrthogonalDescription futureValue = new BMbusOrthogonalDescription(FUTURE_VALUE);
    // Unsuffixed manufacturer-specific instance, ordinal 85. It is not the same object as
    // manufacturerSpecific00 (ordinal 90).
    public static final BMbusOrthogonalDescription manufacturerSpecific = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC);
    // Value instances for 86 to 89 follow in the same order as their constants: lower limit,
    // leakage, upper limit, overflow.
    public static final BMbusOrthogonalDescription lowerLimitValue = new BMbusOrthogonalDescription(LOWER_LIMIT_VALUE);
    public static final BMbusOrthogonalDescription leakageValues = new BMbusOrthogonalDescription(LEAKAGE_VALUES);
    public static final BMbusOrthogonalDescription upperLimitValue = new BMbusOrthogonalDescription(UPPER_LIMIT_VALUE);
    public static final BMbusOrthogonalDescription overFlowValue = new BMbusOrthogonalDescription(OVER_FLOW_VALUE);
    // Numbered manufacturer-specific instances begin here with suffix 00 at ordinal 90. Each
    // field's suffix plus 90 gives the ordinal it is built with.
    public static final BMbusOrthogonalDescription manufacturerSpecific00 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_00);
    public static final BMbusOrthogonalDescription manufacturerSpecific01 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_01);
    public static final BMbusOrthogonalDescription manufacturerSpecific02 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_02);
    public static final BMbusOrthogonalDescription manufacturerSpecific03 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_03);
    public static final BMbusOrthogonalDescription manufacturerSpecific04 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_04);
    public static final BMbusOrthogonalDescription manufacturerSpecific05 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_05);
    public static final BMbusOrthogonalDescription manufacturerSpecific06 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_06);
    public static final BMbusOrthogonalDescription manufacturerSpecific07 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_07);
    public static final BMbusOrthogonalDescription manufacturerSpecific08 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_08);
    // manufacturerSpecific09 carries ordinal 99. It is the last padded two-digit name below the
    // 100 boundary.
    public static final BMbusOrthogonalDescription manufacturerSpecific09 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_09);
    public static final BMbusOrthogonalDescription manufacturerSpecific10 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_10);
    public static final BMbusOrthogonalDescription manufacturerSpecific11 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_11);
    public static final BMbusOrthogonalDescription manufacturerSpecific12 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_12);
    public static final BMbusOrthogonalDescription manufacturerSpecific13 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_13);
    public static final BMbusOrthogonalDescription manufacturerSpecific14 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_14);
    public static final BMbusOrthogonalDescription manufacturerSpecific15 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_15);
    public static final BMbusOrthogonalDescription manufacturerSpecific16 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_16);
    public static final BMbusOrthogonalDescription manufacturerSpecific17 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_17);
    public static final BMbusOrthogonalDescription manufacturerSpecific18 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_18);
    public static final BMbusOrthogonalDescription manufacturerSpecific19 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_19);
    public static final BMbusOrthogonalDescription manufacturerSpecific20 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_20);
    public static final BMbusOrthogonalDescription manufacturerSpecific21 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_21);
    public static final BMbusOrthogonalDescription manufacturerSpecific22 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_22);
    public static final BMbusOrthogonalDescription manufacturerSpecific23 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_23);
    public static final BMbusOrthogonalDescription manufacturerSpecific24 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_24);
    public static final BMbusOrthogonalDescription manufacturerSpecific25 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_25);
    public static final BMbusOrthogonalDescription manufacturerSpecific26 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_26);
    public static final BMbusOrthogonalDescription manufacturerSpecific27 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_27);
    public static final BMbusOrthogonalDescription manufacturerSpecific28 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_28);
    public static final BMbusOrthogonalDescription manufacturerSpecific29 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_29);
    public static final BMbusOrthogonalDescription manufacturerSpecific30 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_30);
    public static final BMbusOrthogonalDescription manufacturerSpecific31 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_31);
    public static final BMbusOrthogonalDescription manufacturerSpecific32 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_32);
    public static final BMbusOrthogonalDescription manufacturerSpecific33 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_33);
    public static final BMbusOrthogonalDescription manufacturerSpecific34 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_34);
    public static final BMbusOrthogonalDescription manufacturerSpecific35 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_35);
    public static final BMbusOrthogonalDescription manufacturerSpecific36 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_36);
    public static final BMbusOrthogonalDescription manufacturerSpecific37 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_37);
    public static final BMbusOrthogonalDescription manufacturerSpecific38 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_38);
    public static final BMbusOrthogonalDescription manufacturerSpecific39 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_39);
    public static final BMbusOrthogonalDescription manufacturerSpecific40 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_40);
    public static final BMbusOrthogonalDescription manufacturerSpecific41 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_41);
    public static final BMbusOrthogonalDescription manufacturerSpecific42 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_42);
    public static final BMbusOrthogonalDescription manufacturerSpecific43 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_43);
    public static final BMbusOrthogonalDescription manufacturerSpecific44 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_44);
    public static final BMbusOrthogonalDescription manufacturerSpecific45 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_45);
    public static final BMbusOrthogonalDescription manufacturerSpecific46 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_46);
    public static final BMbusOrthogonalDescription manufacturerSpecific47 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_47);
    public static final BMbusOrthogonalDescription manufacturerSpecific48 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_48);
    public static final BMbusOrthogonalDescription manufacturerSpecific49 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_49);
    public static final BMbusOrthogonalDescription manufacturerSpecific50 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_50);
    public static final BMbusOrthogonalDescription manufacturerSpecific51 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_51);
    public static final BMbusOrthogonalDescription manufacturerSpecific52 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_52);
    public static final BMbusOrthogonalDescription manufacturerSpecific53 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_53);
    public static final BMbusOrthogonalDescription manufacturerSpecific54 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_54);
    public static final BMbusOrthogonalDescription manufacturerSpecific55 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_55);
    public static final BMbusOrthogonalDescription manufacturerSpecific56 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_56);
    public static final BMbusOrthogonalDescription manufacturerSpecific57 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_57);
    public static final BMbusOrthogonalDescription manufacturerSpecific58 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_58);
    public static final BMbusOrthogonalDescription manufacturerSpecific59 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_59);
    public static final BMbusOrthogonalDescription manufacturerSpecific60 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_60);
    public static final BMbusOrthogonalDescription manufacturerSpecific61 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_61);
    public static final BMbusOrthogonalDescription manufacturerSpecific62 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_62);
    public static final BMbusOrthogonalDescription manufacturerSpecific63 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_63);
    public static final BMbusOrthogonalDescription manufacturerSpecific64 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_64);
    public static final BMbusOrthogonalDescription manufacturerSpecific65 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_65);
    public static final BMbusOrthogonalDescription manufacturerSpecific66 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_66);
    public static final BMbusOrthogonalDescription manufacturerSpecific67 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_67);
    public static final BMbusOrthogonalDescription manufacturerSpecific68 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_68);
    public static final BMbusOrthogonalDescription manufacturerSpecific69 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_69);
    public static final BMbusOrthogonalDescription manufacturerSpecific70 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_70);
    public static final BMbusOrthogonalDescription manufacturerSpecific71 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_71);
    public static final BMbusOrthogonalDescription manufacturerSpecific72 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_72);
    public static final BMbusOrthogonalDescription manufacturerSpecific73 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_73);
    public static final BMbusOrthogonalDescription manufacturerSpecific74 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_74);
    public static final BMbusOrthogonalDescription manufacturerSpecific75 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_75);
    public static final BMbusOrthogonalDescription manufacturerSpecific76 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_76);
    public static final BMbusOrthogonalDescription manufacturerSpecific77 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_77);
    public static final BMbusOrthogonalDescription manufacturerSpecific78 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_78);
    public static final BMbusOrthogonalDescription manufacturerSpecific79 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_79);
    public static final BMbusOrthogonalDescription manufacturerSpecific80 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_80);
    public static final BMbusOrthogonalDescription manufacturerSpecific81 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_81);
    public static final BMbusOrthogonalDescription manufacturerSpecific82 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_82);
    public static final BMbusOrthogonalDescription manufacturerSpecific83 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_83);
    public static final BMbusOrthogonalDescription manufacturerSpecific84 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_84);
    public static final BMbusOrthogonalDescription manufacturerSpecific85 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_85);
    public static final BMbusOrthogonalDescription manufacturerSpecific86 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_86);
    public static final BMbusOrthogonalDescription manufacturerSpecific87 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_87);
    public static final BMbusOrthogonalDescription manufacturerSpecific88 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_88);
    public static final BMbusOrthogonalDescription manufacturerSpecific89 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_89);
    public static final BMbusOrthogonalDescription manufacturerSpecific90 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_90);
    public static final BMbusOrthogonalDescription manufacturerSpecific91 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_91);
    public static final BMbusOrthogonalDescription manufacturerSpecific92 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_92);
    public static final BMbusOrthogonalDescription manufacturerSpecific93 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_93);
    public static final BMbusOrthogonalDescription manufacturerSpecific94 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_94);
    public static final BMbusOrthogonalDescription manufacturerSpecific95 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_95);
    public static final BMbusOrthogonalDescription manufacturerSpecific96 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_96);
    public static final BMbusOrthogonalDescription manufacturerSpecific97 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_97);
    public static final BMbusOrthogonalDescription manufacturerSpecific98 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_98);
    public static final BMbusOrthogonalDescription manufacturerSpecific99 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_99);
    // manufacturerSpecific100 carries ordinal 190. Field names, like tags, use three-digit
    // suffixes from here on.
    public static final BMbusOrthogonalDescription manufacturerSpecific100 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_100);
    public static final BMbusOrthogonalDescription manufacturerSpecific101 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_101);
    public static final BMbusOrthogonalDescription manufacturerSpecific102 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_102);
    public static final BMbusOrthogonalDescription manufacturerSpecific103 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_103);
    public static final BMbusOrthogonalDescription manufacturerSpecific104 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_104);
    public static final BMbusOrthogonalDescription manufacturerSpecific105 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_105);
    public static final BMbusOrthogonalDescription manufacturerSpecific106 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_106);
    public static final BMbusOrthogonalDescription manufacturerSpecific107 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_107);
    public static final BMbusOrthogonalDescription manufacturerSpecific108 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_108);
    public static final BMbusOrthogonalDescription manufacturerSpecific109 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_109);
    public static final BMbusOrthogonalDescription manufacturerSpecific110 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_110);
    public static final BMbusOrthogonalDescription manufacturerSpecific111 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_111);
    public static final BMbusOrthogonalDescription manufacturerSpecific112 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_112);
    public static final BMbusOrthogonalDescription manufacturerSpecific113 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_113);
    public static final BMbusOrthogonalDescription manufacturerSpecific114 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_114);
    public static final BMbusOrthogonalDescription manufacturerSpecific115 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_115);
    public static final BMbusOrthogonalDescription manufacturerSpecific116 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_116);
    public static final BMbusOrthogonalDescription manufacturerSpecific117 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_117);
    public static final BMbusOrthogonalDescription manufacturerSpecific118 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_118);
    public static final BMbusOrthogonalDescription manufacturerSpecific119 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_119);
    public static final BMbusOrthogonalDescription manufacturerSpecific120 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_120);
    public static final BMbusOrthogonalDescription manufacturerSpecific121 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_121);
    public static final BMbusOrthogonalDescription manufacturerSpecific122 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_122);
    public static final BMbusOrthogonalDescription manufacturerSpecific123 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_123);
    public static final BMbusOrthogonalDescription manufacturerSpecific124 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_124);
    public static final BMbusOrthogonalDescription manufacturerSpecific125 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_125);
    public static final BMbusOrthogonalDescription manufacturerSpecific126 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_126);
    public static final BMbusOrthogonalDescription manufacturerSpecific127 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_127);
    public static final BMbusOrthogonalDescription manufacturerSpecific128 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_128);
    public static final BMbusOrthogonalDescription manufacturerSpecific129 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_129);
    public static final BMbusOrthogonalDescription manufacturerSpecific130 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_130);
    public static final BMbusOrthogonalDescription manufacturerSpecific131 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_131);
    public static final BMbusOrthogonalDescription manufacturerSpecific132 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_132);
    public static final BMbusOrthogonalDescription manufacturerSpecific133 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_133);
    public static final BMbusOrthogonalDescription manufacturerSpecific134 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_134);
    public static final BMbusOrthogonalDescription manufacturerSpecific135 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_135);
    public static final BMbusOrthogonalDescription manufacturerSpecific136 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_136);
    public static final BMbusOrthogonalDescription manufacturerSpecific137 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_137);
    public static final BMbusOrthogonalDescription manufacturerSpecific138 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_138);
    public static final BMbusOrthogonalDescription manufacturerSpecific139 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_139);
    public static final BMbusOrthogonalDescription manufacturerSpecific140 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_140);
    public static final BMbusOrthogonalDescription manufacturerSpecific141 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_141);
    public static final BMbusOrthogonalDescription manufacturerSpecific142 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_142);
    public static final BMbusOrthogonalDescription manufacturerSpecific143 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_143);
    public static final BMbusOrthogonalDescription manufacturerSpecific144 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_144);
    public static final BMbusOrthogonalDescription manufacturerSpecific145 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_145);
    public static final BMbusOrthogonalDescription manufacturerSpecific146 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_146);
    public static final BMbusOrthogonalDescription manufacturerSpecific147 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_147);
    public static final BMbusOrthogonalDescription manufacturerSpecific148 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_148);
    public static final BMbusOrthogonalDescription manufacturerSpecific149 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_149);
    public static final BMbusOrthogonalDescription manufacturerSpecific150 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_150);
    public static final BMbusOrthogonalDescription manufacturerSpecific151 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_151);
    public static final BMbusOrthogonalDescription manufacturerSpecific152 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_152);
    public static final BMbusOrthogonalDescription manufacturerSpecific153 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_153);
    public static final BMbusOrthogonalDescription manufacturerSpecific154 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_154);
    public static final BMbusOrthogonalDescription manufacturerSpecific155 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_155);
    public static final BMbusOrthogonalDescription manufacturerSpecific156 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_156);
    public static final BMbusOrthogonalDescription manufacturerSpecific157 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_157);
    public static final BMbusOrthogonalDescription manufacturerSpecific158 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_158);
    public static final BMbusOrthogonalDescription manufacturerSpecific159 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_159);
    public static final BMbusOrthogonalDescription manufacturerSpecific160 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_160);
    public static final BMbusOrthogonalDescription manufacturerSpecific161 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_161);
    public static final BMbusOrthogonalDescription manufacturerSpecific162 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_162);
    public static final BMbusOrthogonalDescription manufacturerSpecific163 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_163);
    public static final BMbusOrthogonalDescription manufacturerSpecific164 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_164);
    // manufacturerSpecific165 carries ordinal 255, and manufacturerSpecific166 on the next line
    // carries 256.
    public static final BMbusOrthogonalDescription manufacturerSpecific165 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_165);
    public static final BMbusOrthogonalDescription manufacturerSpecific166 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_166);
    public static final BMbusOrthogonalDescription manufacturerSpecific167 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_167);
    public static final BMbusOrthogonalDescription manufacturerSpecific168 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_168);
    public static final BMbusOrthogonalDescription manufacturerSpecific169 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_169);
    public static final BMbusOrthogonalDescription manufacturerSpecific170 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_170);
    public static final BMbusOrthogonalDescription manufacturerSpecific171 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_171);
    public static final BMbusOrthogonalDescription manufacturerSpecific172 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_172);
    public static final BMbusOrthogonalDescription manufacturerSpecific173 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_173);
    public static final BMbusOrthogonalDescription manufacturerSpecific174 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_174);
    public static final BMbusOrthogonalDescription manufacturerSpecific175 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_175);
    public static final BMbusOrthogonalDescription manufacturerSpecific176 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_176);
    public static final BMbusOrthogonalDescription manufacturerSpecific177 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_177);
    public static final BMbusOrthogonalDescription manufacturerSpecific178 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_178);
    public static final BMbusOrthogonalDescription manufacturerSpecific179 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_179);
    public static final BMbusOrthogonalDescription manufacturerSpecific180 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_180);
    public static final BMbusOrthogonalDescription manufacturerSpecific181 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_181);
    public static final BMbusOrthogonalDescription manufacturerSpecific182 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_182);
    public static final BMbusOrthogonalDescription manufacturerSpecific183 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_183);
    public static final BMbusOrthogonalDescription manufacturerSpecific184 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_184);
    public static final BMbusOrthogonalDescription manufacturerSpecific185 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_185);
    public static final BMbusOrthogonalDescription manufacturerSpecific186 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_186);
    public static final BMbusOrthogonalDescription manufacturerSpecific187 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_187);
    public static final BMbusOrthogonalDescription manufacturerSpecific188 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_188);
    public static final BMbusOrthogonalDescription manufacturerSpecific189 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_189);
    public static final BMbusOrthogonalDescription manufacturerSpecific190 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_190);
    public static final BMbusOrthogonalDescription manufacturerSpecific191 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_191);
    public static final BMbusOrthogonalDescription manufacturerSpecific192 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_192);
    public static final BMbusOrthogonalDescription manufacturerSpecific193 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_193);
    public static final BMbusOrthogonalDescription manufacturerSpecific194 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_194);
    public static final BMbusOrthogonalDescription manufacturerSpecific195 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_195);
    public static final BMbusOrthogonalDescription manufacturerSpecific196 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_196);
    public static final BMbusOrthogonalDescription manufacturerSpecific197 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_197);
    public static final BMbusOrthogonalDescription manufacturerSpecific198 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_198);
    public static final BMbusOrthogonalDescription manufacturerSpecific199 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_199);
    public static final BMbusOrthogonalDescription manufacturerSpecific200 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_200);
    public static final BMbusOrthogonalDescription manufacturerSpecific201 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_201);
    public static final BMbusOrthogonalDescription manufacturerSpecific202 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_202);
    public static final BMbusOrthogonalDescription manufacturerSpecific203 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_203);
    public static final BMbusOrthogonalDescription manufacturerSpecific204 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_204);
    public static final BMbusOrthogonalDescription manufacturerSpecific205 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_205);
    public static final BMbusOrthogonalDescription manufacturerSpecific206 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_206);
    public static final BMbusOrthogonalDescription manufacturerSpecific207 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_207);
    public static final BMbusOrthogonalDescription manufacturerSpecific208 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_208);
    public static final BMbusOrthogonalDescription manufacturerSpecific209 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_209);
    public static final BMbusOrthogonalDescription manufacturerSpecific210 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_210);
    public static final BMbusOrthogonalDescription manufacturerSpecific211 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_211);
    public static final BMbusOrthogonalDescription manufacturerSpecific212 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_212);
    public static final BMbusOrthogonalDescription manufacturerSpecific213 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_213);
    public static final BMbusOrthogonalDescription manufacturerSpecific214 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_214);
    public static final BMbusOrthogonalDescription manufacturerSpecific215 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_215);
    public static final BMbusOrthogonalDescription manufacturerSpecific216 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_216);
    public static final BMbusOrthogonalDescription manufacturerSpecific217 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_217);
    public static final BMbusOrthogonalDescription manufacturerSpecific218 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_218);
    public static final BMbusOrthogonalDescription manufacturerSpecific219 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_219);
    public static final BMbusOrthogonalDescription manufacturerSpecific220 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_220);
    public static final BMbusOrthogonalDescription manufacturerSpecific221 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_221);
    public static final BMbusOrthogonalDescription manufacturerSpecific222 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_222);
    public static final BMbusOrthogonalDescription manufacturerSpecific223 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_223);
    public static final BMbusOrthogonalDescription manufacturerSpecific224 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_224);
    public static final BMbusOrthogonalDescription manufacturerSpecific225 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_225);
    public static final BMbusOrthogonalDescription manufacturerSpecific226 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_226);
    public static final BMbusOrthogonalDescription manufacturerSpecific227 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_227);
    public static final BMbusOrthogonalDescription manufacturerSpecific228 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_228);
    public static final BMbusOrthogonalDescription manufacturerSpecific229 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_229);
    public static final BMbusOrthogonalDescription manufacturerSpecific230 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_230);
    public static final BMbusOrthogonalDescription manufacturerSpecific231 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_231);
    public static final BMbusOrthogonalDescription manufacturerSpecific232 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_232);
    public static final BMbusOrthogonalDescription manufacturerSpecific233 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_233);
    public static final BMbusOrthogonalDescription manufacturerSpecific234 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_234);
    public static final BMbusOrthogonalDescription manufacturerSpecific235 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_235);
    public static final BMbusOrthogonalDescription manufacturerSpecific236 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_236);
    public static final BMbusOrthogonalDescription manufacturerSpecific237 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_237);
    public static final BMbusOrthogonalDescription manufacturerSpecific238 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_238);
    public static final BMbusOrthogonalDescription manufacturerSpecific239 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_239);
    public static final BMbusOrthogonalDescription manufacturerSpecific240 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_240);
    public static final BMbusOrthogonalDescription manufacturerSpecific241 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_241);
    public static final BMbusOrthogonalDescription manufacturerSpecific242 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_242);
    public static final BMbusOrthogonalDescription manufacturerSpecific243 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_243);
    public static final BMbusOrthogonalDescription manufacturerSpecific244 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_244);
    public static final BMbusOrthogonalDescription manufacturerSpecific245 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_245);
    public static final BMbusOrthogonalDescription manufacturerSpecific246 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_246);
    public static final BMbusOrthogonalDescription manufacturerSpecific247 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_247);
    public static final BMbusOrthogonalDescription manufacturerSpecific248 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_248);
    public static final BMbusOrthogonalDescription manufacturerSpecific249 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_249);
    public static final BMbusOrthogonalDescription manufacturerSpecific250 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_250);
    public static final BMbusOrthogonalDescription manufacturerSpecific251 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_251);
    public static final BMbusOrthogonalDescription manufacturerSpecific252 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_252);
    public static final BMbusOrthogonalDescription manufacturerSpecific253 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_253);
    public static final BMbusOrthogonalDescription manufacturerSpecific254 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_254);
    // Last instance, ordinal 345. It must stay the final member both here and in the annotation,
    // or the list orders and ordinals would no longer agree.
    public static final BMbusOrthogonalDescription manufacturerSpecific255 = new BMbusOrthogonalDescription(MANUFACTURER_SPECIFIC_255);

    // Number-to-member lookup. It reaches the range through the none instance; any member would
    // serve, since all belong to the one enumeration. The result is cast to this class. Valid
    // ordinals run from 0 to 345, so for example make(4) stands for the member whose constant is
    // PER_HOUR.
    public static BMbusOrthogonalDescription make(int ordinal) {
        return (BMbusOrthogonalDescription) none.getRange().get(ordinal, false);
    }

    // Text-to-member lookup through the same range as make(int). The argument must be one of the
    // tag strings listed in the annotation, such as "perHour" for ordinal 4 or
    // "manufacturerSpecific05" for ordinal 95. Zero padding and spelling must match exactly.
    public static BMbusOrthogonalDescription make(String tag) {
        return (BMbusOrthogonalDescription) none.getRange().get(tag);
    }

    // Private, so the static fields above are the only places members are created, and the set of
    // 346 cannot grow from outside. The ordinal is handed unchanged to BFrozenEnum.
    private BMbusOrthogonalDescription(int ordinal) {
        super(ordinal);
    }

    // Alias for the none member (ordinal 0). Java initializes static fields in textual order, so
    // this must stay below the none field; placed above it, DEFAULT would read null.
    public static final BMbusOrthogonalDescription DEFAULT = BMbusOrthogonalDescription.none;
    // Type descriptor for the class, loaded once through Sys.loadType when the class initializes.
    // It is declared after all members, and getType returns it.
    public static final Type TYPE = Sys.loadType(BMbusOrthogonalDescription.class);

    // Every member reports the same shared TYPE, since the value comes from the single static
    // field rather than from anything held per instance.
    @Override
    public Type getType() {
        return TYPE;
    }
}
