package com.tridium.mbus.enums;

import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BDimension;
import javax.baja.units.BUnit;
import javax.baja.units.UnitException;

/**
 * Frozen enum of the unit codes an M-Bus record can carry, with a mapping to Niagara units through
 * getNiagaraUnits.
 */
@NiagaraType
@NiagaraEnum (
  range =
  {
    @Range("wattHours"), @Range("megaWattHours"), @Range("kiloJoules"), @Range("gigaJoules"),
    @Range("watts"), @Range("megaWatts"), @Range("kiloJoulesPerHour"), @Range("gigaJoulesPerHour"),
    @Range("litres"), @Range("metresCubed"), @Range("litresPerHour"), @Range("metresCubedPerHour"),
    @Range("hcaUnits"), @Range("reserved"), @Range("sameButHistoric"), @Range("cubicFeet"), @Range("usGallons"),
    @Range("tonnes"), @Range("usGallonsPerMinute"), @Range("usGallonsPerhour"), @Range("celsius") ,
    @Range("fahrenheit"), @Range("kelvin"), @Range("localCurrency"), @Range("none"), @Range("bitTimes"),
    @Range("seconds"), @Range("minutes"), @Range("hours"), @Range("days"), @Range("months"), @Range("years"),
    @Range("dateAndTime"), @Range("volts"), @Range("amperes"), @Range("joules"), @Range("kilograms"),
    @Range("joulesPerHour"), @Range("metresCubedPerMinute"), @Range("metresCubedPerSecond"),
    @Range("kilogramsPerHour"), @Range("bar"), @Range("date"), @Range("booleanType"), @Range("dayOfWeek"),
    @Range("kVARh"), @Range("mBtuPerSecond"), @Range("kBTU"), @Range("mBTU")
  }
)
public final class BMbusUnit
    extends BFrozenEnum
{
  // These ordinals must match the position of each tag in the @NiagaraEnum range above. make(int),
  // getOrdinal() and the unit arrays all rely on that order, so inserting or reordering values
  // shifts every later entry.
  public static final int WATT_HOURS = 0;
  public static final int MEGA_WATT_HOURS = 1;
  public static final int KILO_JOULES = 2;
  public static final int GIGA_JOULES = 3;
  public static final int WATTS = 4;
  public static final int MEGA_WATTS = 5;
  public static final int KILO_JOULES_PER_HOUR = 6;
  public static final int GIGA_JOULES_PER_HOUR = 7;
  public static final int LITRES = 8;
  public static final int METRES_CUBED = 9;
  public static final int LITRES_PER_HOUR = 10;
  public static final int METRES_CUBED_PER_HOUR = 11;
  public static final int HCA_UNITS = 12;
  public static final int RESERVED = 13;
  public static final int SAME_BUT_HISTORIC = 14;
  public static final int CUBIC_FEET = 15;
  public static final int US_GALLONS = 16;
  public static final int TONNES = 17;
  public static final int US_GALLONS_PER_MINUTE = 18;
  public static final int US_GALLONS_PERHOUR = 19;
  public static final int CELSIUS = 20;
  public static final int FAHRENHEIT = 21;
  public static final int KELVIN = 22;
  public static final int LOCAL_CURRENCY = 23;
  public static final int NONE = 24;
  public static final int BIT_TIMES = 25;
  public static final int SECONDS = 26;
  public static final int MINUTES = 27;
  public static final int HOURS = 28;
  public static final int DAYS = 29;
  public static final int MONTHS = 30;
  public static final int YEARS = 31;
  public static final int DATE_AND_TIME = 32;
  public static final int VOLTS = 33;
  public static final int AMPERES = 34;
  public static final int JOULES = 35;
  public static final int KILOGRAMS = 36;
  public static final int JOULES_PER_HOUR = 37;
  public static final int METRES_CUBED_PER_MINUTE = 38;
  public static final int METRES_CUBED_PER_SECOND = 39;
  public static final int KILOGRAMS_PER_HOUR = 40;
  public static final int BAR = 41;
  public static final int DATE = 42;
  public static final int BOOLEAN_TYPE = 43;
  public static final int DAY_OF_WEEK = 44;
  public static final int K_VARH = 45;
  public static final int M_BTU_PER_SECOND = 46;
  public static final int K_BTU = 47;
  public static final int M_BTU = 48;

  
  /** Ordinal range constant for wattHours. */
  public static final BMbusUnit wattHours =  new BMbusUnit(WATT_HOURS);    
  /** Ordinal range constant for megaWattHours. */
  public static final BMbusUnit megaWattHours =  new BMbusUnit(MEGA_WATT_HOURS);    
  /** Ordinal range constant for kiloJoules. */
  public static final BMbusUnit kiloJoules =  new BMbusUnit(KILO_JOULES);    
  /** Ordinal range constant for gigaJoules. */
  public static final BMbusUnit gigaJoules =  new BMbusUnit(GIGA_JOULES);    
  /** Ordinal range constant for watts. */
  public static final BMbusUnit watts =  new BMbusUnit(WATTS);    
  /** Ordinal range constant for megaWatts. */
  public static final BMbusUnit megaWatts =  new BMbusUnit(MEGA_WATTS);    
  /** Ordinal range constant for kiloJoulesPerHour. */
  public static final BMbusUnit kiloJoulesPerHour =  new BMbusUnit(KILO_JOULES_PER_HOUR);    
  /** Ordinal range constant for gigaJoulesPerHour. */
  public static final BMbusUnit gigaJoulesPerHour =  new BMbusUnit(GIGA_JOULES_PER_HOUR);    
  /** Ordinal range constant for litres. */
  public static final BMbusUnit litres =  new BMbusUnit(LITRES);    
  /** Ordinal range constant for metresCubed. */
  public static final BMbusUnit metresCubed =  new BMbusUnit(METRES_CUBED);    
  /** Ordinal range constant for litresPerHour. */
  public static final BMbusUnit litresPerHour =  new BMbusUnit(LITRES_PER_HOUR);    
  /** Ordinal range constant for metresCubedPerHour. */
  public static final BMbusUnit metresCubedPerHour =  new BMbusUnit(METRES_CUBED_PER_HOUR);    
  /** Ordinal range constant for hcaUnits. */
  public static final BMbusUnit hcaUnits =  new BMbusUnit(HCA_UNITS);    
  /** Ordinal range constant for reserved. */
  public static final BMbusUnit reserved =  new BMbusUnit(RESERVED);    
  /** Ordinal range constant for sameButHistoric. */
  public static final BMbusUnit sameButHistoric =  new BMbusUnit(SAME_BUT_HISTORIC);    
  /** Ordinal range constant for cubicFeet. */
  public static final BMbusUnit cubicFeet =  new BMbusUnit(CUBIC_FEET);    
  /** Ordinal range constant for usGallons. */
  public static final BMbusUnit usGallons =  new BMbusUnit(US_GALLONS);    
  /** Ordinal range constant for tonnes. */
  public static final BMbusUnit tonnes =  new BMbusUnit(TONNES);    
  /** Ordinal range constant for usGallonsPerMinute. */
  public static final BMbusUnit usGallonsPerMinute =  new BMbusUnit(US_GALLONS_PER_MINUTE);    
  /** Ordinal range constant for usGallonsPerhour. */
  public static final BMbusUnit usGallonsPerhour =  new BMbusUnit(US_GALLONS_PERHOUR);    
  /** Ordinal range constant for celsius. */
  public static final BMbusUnit celsius =  new BMbusUnit(CELSIUS);    
  /** Ordinal range constant for fahrenheit. */
  public static final BMbusUnit fahrenheit =  new BMbusUnit(FAHRENHEIT);    
  /** Ordinal range constant for kelvin. */
  public static final BMbusUnit kelvin =  new BMbusUnit(KELVIN);    
  /** Ordinal range constant for localCurrency. */
  public static final BMbusUnit localCurrency =  new BMbusUnit(LOCAL_CURRENCY);    
  /** Ordinal range constant for none. */
  public static final BMbusUnit none =  new BMbusUnit(NONE);    
  /** Ordinal range constant for bitTimes. */
  public static final BMbusUnit bitTimes =  new BMbusUnit(BIT_TIMES);    
  /** Ordinal range constant for seconds. */
  public static final BMbusUnit seconds =  new BMbusUnit(SECONDS);    
  /** Ordinal range constant for minutes. */
  public static final BMbusUnit minutes =  new BMbusUnit(MINUTES);    
  /** Ordinal range constant for hours. */
  public static final BMbusUnit hours =  new BMbusUnit(HOURS);    
  /** Ordinal range constant for days. */
  public static final BMbusUnit days =  new BMbusUnit(DAYS);    
  /** Ordinal range constant for months. */
  public static final BMbusUnit months =  new BMbusUnit(MONTHS);    
  /** Ordinal range constant for years. */
  public static final BMbusUnit years =  new BMbusUnit(YEARS);    
  /** Ordinal range constant for dateAndTime. */
  public static final BMbusUnit dateAndTime =  new BMbusUnit(DATE_AND_TIME);    
  /** Ordinal range constant for volts. */
  public static final BMbusUnit volts =  new BMbusUnit(VOLTS);    
  /** Ordinal range constant for amperes. */
  public static final BMbusUnit amperes =  new BMbusUnit(AMPERES);    
  /** Ordinal range constant for joules. */
  public static final BMbusUnit joules =  new BMbusUnit(JOULES);    
  /** Ordinal range constant for kilograms. */
  public static final BMbusUnit kilograms =  new BMbusUnit(KILOGRAMS);    
  /** Ordinal range constant for joulesPerHour. */
  public static final BMbusUnit joulesPerHour =  new BMbusUnit(JOULES_PER_HOUR);    
  /** Ordinal range constant for metresCubedPerMinute. */
  public static final BMbusUnit metresCubedPerMinute =  new BMbusUnit(METRES_CUBED_PER_MINUTE);    
  /** Ordinal range constant for metresCubedPerSecond. */
  public static final BMbusUnit metresCubedPerSecond =  new BMbusUnit(METRES_CUBED_PER_SECOND);    
  /** Ordinal range constant for kilogramsPerHour. */
  public static final BMbusUnit kilogramsPerHour =  new BMbusUnit(KILOGRAMS_PER_HOUR);    
  /** Ordinal range constant for bar. */
  public static final BMbusUnit bar =  new BMbusUnit(BAR);    
  /** Ordinal range constant for date. */
  public static final BMbusUnit date =  new BMbusUnit(DATE);    
  /** Ordinal range constant for booleanType. */
  public static final BMbusUnit booleanType =  new BMbusUnit(BOOLEAN_TYPE);    
  /** Ordinal range constant for dayOfWeek. */
  public static final BMbusUnit dayOfWeek =  new BMbusUnit(DAY_OF_WEEK);    
  /** Ordinal range constant for kVARh. */
  public static final BMbusUnit kVARh =  new BMbusUnit(K_VARH);    
  /** Ordinal range constant for mBtuPerSecond. */
  public static final BMbusUnit mBtuPerSecond =  new BMbusUnit(M_BTU_PER_SECOND);    
  /** Ordinal range constant for kBTU. */
  public static final BMbusUnit kBTU =  new BMbusUnit(K_BTU);    
  /** Ordinal range constant for mBTU. */
  public static final BMbusUnit mBTU =  new BMbusUnit(M_BTU);    

/**
 * Get the BMbusUnit for the specified ordinal.
 * @param ordinal The int based ordinal index
 * @return the BMbusUnit instance
 * @see javax.baja.sys.BEnum#getRange()
 */
  public static BMbusUnit make(int ordinal)
  {
      // The range is shared by every instance, so any constant could serve to reach it; wattHours
      // is just the first one.
      return (BMbusUnit) wattHours.getRange().get(ordinal, false);
  }

  // Looks up by tag name, which must be one of the @Range strings exactly as spelled, for example
  // "usGallonsPerhour" with a lowercase h.
  public static BMbusUnit make(String tag)
  {
    return (BMbusUnit) wattHours.getRange().get(tag);
  }

  // Private so that only the static constants above exist; the range identifies values by ordinal.
  private BMbusUnit(int ordinal)
  {
      super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  // DEFAULT is declared after the constants, so wattHours is already built when it is assigned.
  public static final BMbusUnit DEFAULT = wattHours;
  public static final Type TYPE = Sys.loadType(BMbusUnit.class);
  
  // Maps an M-Bus unit to a Niagara BUnit, or returns null when there is none. A standard unit is
  // looked up by name first; if that fails, one is built from the parallel arrays below. Callers
  // must handle null: it is returned for ordinals 13, 24 and 43, for any ordinal past the arrays,
  // and whenever building the unit fails.
  public static BUnit getNiagaraUnits(BMbusUnit input)
  {
    int ordinal = input.getOrdinal();
    // The lookup arrays hold 48 entries (ordinals 0..47), while the enum runs to 48. So mBTU
    // (ordinal 48) always takes the else branch and gets null. Any new enum value needs an entry
    // at the same index in all five arrays, or it also yields null.
    if (ordinal < NIAGARA_UNIT_STRINGS.length)
    {
      // The literal string "null" marks ordinals with no unit: reserved (13), none (24) and
      // booleanType (43). It is compared as text, not as a null reference.
      if (NIAGARA_UNIT_STRINGS[ordinal].equals("null"))
      {
        return null;
      }
      // BUnit.getUnit throws UnitException for a name it does not know, and that exception is what
      // drives the fallback below.
      try
      {
        //First try to load a standard Niagara unit.
        return BUnit.getUnit(NIAGARA_UNIT_STRINGS[ordinal]);
      }
      catch (UnitException ue)
      {
        //Niagara units with names similar to those on this list don't always work.  So this is a special case
        //which makes extra sure that units are loaded with the correct unit specification.
        try
        {
          // The dimension text is parsed, not taken from a constant. An empty string (hca units,
          // local currency, day of week) gives a dimensionless unit, so no conversion to other
          // units is possible.
          BDimension newDimension = (BDimension) BDimension.DEFAULT.decodeFromString(DIMENSIONS[ordinal]);
          // The scale and offset relate one unit of this kind to the dimension's base unit. For
          // Celsius, scale 1.0 and offset 273.15 mean 20 degrees becomes 293.15 K. For Fahrenheit,
          // scale 0.5556 and offset 255.372 mean 32 degrees becomes about 273.15 K. For watt hour,
          // scale 3.6E3 means 1 Wh is 3600 J.
          BUnit hold = BUnit.make(NIAGARA_UNIT_STRINGS[ordinal], SYMBOLS[ordinal], newDimension, SCALES[ordinal], OFFSETS[ordinal]);
          return hold;
        }
        catch (Exception e)
        {
          // Failure is only traced when tracing is on; the caller just sees null, so a mismatched
          // dimension string fails quietly.
          if (MbusToolkit.isTraceOn())
          {
            MbusToolkit.trace("BDimensionException: " + NIAGARA_UNIT_STRINGS[ordinal], e);
          }
          // Every failure in the fallback, including a bad dimension string or a duplicate unit
          // definition, ends here rather than being thrown.
          return null;
        }
      }
    }
    else
    {
      // Reached for any ordinal at or beyond the array length, which includes mBTU.
      return null;
    }
  }
  
  // Indexed by enum ordinal. This array, SYMBOLS, DIMENSIONS, SCALES and OFFSETS must stay the
  // same length and order, because one ordinal indexes all five. The trailing "//NN" comments mark
  // ordinals, to help keep them aligned. The names here are the ones tried against the standard
  // Niagara unit database before the fallback.
  private static final String[] NIAGARA_UNIT_STRINGS =
  {
    "watt hour",
    "megawatt hour",
    "kilojoule",
    "gigajoule",
    "watt",
    "megawatt",
    "kilojoule hour",
    "gigajoule hour",

    "liter",
    "cubic meter",
    "liters per hour",
    "cubic meters per hour",
    "hca units",
    "null",
    "same but historic",
    "cubic foot",               //15

    "gallon",
    "metric ton",
    "gallons per minute",
    "gallons per hour",
    "celsius",
    "fahrenheit",
    "kelvin",
    "local currency",
    "null",
    "bit times",                //25

    "second",
    "minute",
    "hour",
    "day",
    "julian month",
    "year",
    "date and time",            
    "volt",
    "ampere",
    "joule",                    //35

    "kilogram",
    "joule hour",
    "cubic meters per minute",
    "cubic meters per second",
    "kilograms per hour",
    "bar",                      //41

    "date",                     //42
    "null",
    "day of week", 
    "kilovolt ampere reactive hour",
    "millibtu per second",
    "kilobtu"
  };

  /**
   * This array of Strings is used to populate the display information for each
   * unit.  The Units possibilities need to be in the same order as the above
   * string array.
   */
  private static final String[] SYMBOLS =
  {
    "W-hr",
    "MW-hr",
    "kJ",
    "GJ",
    "W",
    "MW",
    "kJ-hr",
    "GJ-hr",

    "L",
    "m&#xb3",
    "L/hr",
    "m&#xb3",
    "hcau",
    "null",
    "sbh",
    "ft&#xb3",                 //15  
    "gal",
    "ton",
    "gal/min", // US Gallon
    "gal/hr",
    "&#xba;C",
    "&#xba;F",
    "&#xba;K",
    "#",
    "",
    "b/s",                     //25
    
    "s",
    "min",
    "hr",
    "day",
    "mo",
    "yr",
    "ms Abs",
    "V",
    "A",
    "J",                     //35
    
    "kg",
    "J-hr",
    "m&#xb3;/min",
    "m&#xb3;/s",
    "kg/hr",
    "bar",                     //41
    
    "ms Abs",                  //42
    "",
    "day",                 
    "kVAR-hr", 
    "mBTU/s",
    "kBTU"
  };

  /**
   * These are the Niagara dimension values for each of the enum points.  These are the units
   * needed for Niagara to handle the conversions correctly.  If this is not set correctly
   * no conversions will take place.
   * <p/>
   * NOTE: The string representation is what is needed here, NOT the constant.
   */
  private static final String[] DIMENSIONS =
  {
    "(m2)(kg)(s-2)",       // watt hour,
    "(m2)(kg)(s-2)",       // megawatt hour,
    "(m2)(kg)(s-2)",       // kilojoule,
    "(m2)(kg)(s-2)",       // gigajoule,
    "(m2)(kg)(s-3)",       // watt
    "(m2)(kg)(s-3)",       // megawatt
    "(m2)(kg)(s-2)",       // kilojoule hour
    "(m2)(kg)(s-2)",       // gigajoule hour

    "(m3)",                  // liter
    "(m3)",                  // cubic meter
    "(m3)(s-1)",             // liters per hour
    "(m3)(s-1)",             // cubic meters per hour
    "",                      // hca units
    "",                      // null
    "",                      // same but historic
    "(m3)",                  // cubic foot

    "(m3)",                  // gallon
    "(kg)",             // metric ton
    "(m3)(s-1)",             // gallons per minute
    "(m3)(s-1)",             // gallons per hour
    "(K)",             // celsius
    "(K)",             // fahrenheit
    "(K)",             // kelvin
    "",      // local currency --> Requires unit format as seen in SYMBOLS[]
    "",                      // null
    "(s-1)",                 // bit times

    "(s)",             // second
    "(s)",             // minute
    "(s)",             // hour
    "(s)",             // day
    "(s)",             // julian month
    "(s)",             // year
    "(s)",        // date and time
    "(m2)(kg)(s-3)(A-1)",  // volt
    "(A)",             // ampere
    "(m2)(kg)(s-2)",       // joule

    "(kg)",             // kilogram
    "(m2)(kg)(s-2)",       // joule hour
    "(m3)(s-1)",             // cubic meters per minute
    "(m3)(s-1)",             // cubic meters per second
    "(kg)(s-1)",       // kilograms per hour
    "(m-1)(kg)(s-2)",             // bar

    "(s)",        // date
    "",                      // null
    "",  // day of week
    "(m2)(kg)(s-2)",       // kilovolt ampere reactive hour
    "(m2)(kg)(s-2)",       // millibtu per second
    "(m2)(kg)(s-2)"        // kilobtu
  };

  /**
   * This set of values is the constants needed for Niagara to handle the
   * conversions.  This should match up in order and length with the other
   * arrays.
   */
  private static final double[] SCALES =
  {
    3.6 * 1E3,
    3.6 * 1E9,
    1.0 * 1E3,
    1.0 * 1E9,
    1.0,
    1.0 * 1E6,
    3.6 * 1E6,
    3.6 * 1E12,

    1 * 1E-3,
    1.0,
    2.7777777777777776e-07, // Liter per Hour
    1.0 / 3600, // Cubic Meters per Hour.
    1.0,
    1.0,
    1.0,
    0.0283170, // cubic feet

    0.00378500, // US gallon
    1.0 * 1E3,
    6.30901964e-05,         // gallons per minute.
    1.0515032733333334e-06, // gallons per hour.
    1.0, // Celsius.
    0.5555555555555556,
    1.0,
    1.0,
    1.0,
    1.0, // BitTimes.

    1.0, // Second.
    60.0, // Minute
    60 * 60, // Hour.
    (60 * 60) * 24, // Day.
    2.6298E6, // Julian Month.
    ((60 * 60) * 24) * 365, // Year.
    1.0,     // Date and Time.
    1.0,
    1.0,
    1.0,

    1.0,
    3600.0,
    1.0 / 60, // cubic meters per minute.
    1.0,             // cubic meters per second.
    1.0 / 3600,
    1 * 1E5,          // bar.

    1.0, // Date.
    1.0,
    1.0,  // Day of Week.
    3.6 * 1E6, // kilovolt ampere reactive hour.
    1.054852,
    1.054852E6
  };

  /**
   * This set of values is the constants needed for Niagara to handle the
   * conversions.  This should match up in order and length with the other
   * arrays.
   */
  private static final double[] OFFSETS =
  {
    0.0d,
    0.0d,
    0.0d,
    0.0d,
    0.0d,
    0.0d,
    0.0d,
    0.0d,

    0.0d,
    0.0d,
    0.0d,
    0.0d,
    0.0d,
    0.0d,
    0.0d,
    0.0d,

    0.0d,
    0.0d,
    0.0d,
    0.0d,
    273.15d, // Celsius Offset.
    255.37222222222223d, // fahrenheit offset.
    0.0d, // Kelvin has no offset.
    0.0d,
    0.0d,
    0.0d,

    0.0d,
    0.0d,
    0.0d,
    0.0d,
    0.0d,
    0.0d,
    0.0d,
    0.0d,
    0.0d,
    0.0d,

    0.0d,
    0.0d,
    0.0d,
    0.0d,
    0.0d,
    0.0d,

    0.0d,
    0.0d,
    0.0d,
    0.0d,
    0.0d,
    0.0d
  };
}
