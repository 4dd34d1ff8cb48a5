/*
 * Translates between OPC UA engineering unit ids and human-readable unit names using one fixed
 * table of id/name rows built once when the class loads. Both public lookups walk that same
 * private array from top to bottom and return on the first match, so the order of rows decides the
 * answer whenever an id appears on more than one row. Nothing writes to the table after class
 * initialization; each call only reads it, and the class keeps no other state. Rows with id 0 have
 * a name but no id, so they can be reached by name, but never by a nonzero id. UnitId2Unit is the
 * row type: it holds one id and its name.
 */
package com.tridium.opcUaCore.units;

/**
 * Holds only static members, so callers use the class name directly, for example
 * OpcUaUnitsUtil.getUnitName(id), and never need an instance. Both lookups are linear scans over
 * the table, so their cost grows with the number of rows. A new row added anywhere below an
 * existing row with the same id is never returned by getUnitName, because the earlier row always
 * matches first.
 */
public class OpcUaUnitsUtil
{

  // OPC UA engineering unit ids (UNECE common codes packed as ints) paired with unit names;
  // 0 marks a unit that has no id
  private static final UnitId2Unit [] unitId2Unit =
  {
    new UnitId2Unit(0,                                "null"),
    new UnitId2Unit(20529,                            "percent"),
    new UnitId2Unit(12878,                            "decibel"),
    new UnitId2Unit(0,                                "power factor"),
    new UnitId2Unit(5321520,                          "pH"),
    new UnitId2Unit(0,                                "percent relative humidity"),
    new UnitId2Unit(0,                                "grams of water per kilogram dry air"),
    new UnitId2Unit(4469816,                          "volts per degree kelvin"),
    new UnitId2Unit(0,                                "degree days celsius"),
    new UnitId2Unit(9,                                "degree days fahrenheit"),
    new UnitId2Unit(10,                               "percent obscuration per foot"),
    new UnitId2Unit(11,                               "percent obscuration per meter"),
    new UnitId2Unit(0,                                "psi per degree fahrenheit"),
    new UnitId2Unit(4732217,                          "square meters per newton"),
    new UnitId2Unit(4470069,                          "watts per square meter degree kelvin"),
    new UnitId2Unit(16693,                            "ampere square meter"),
    new UnitId2Unit(0,                                "db milliVolt"),
    new UnitId2Unit(0,                                "db microVolt"),
    new UnitId2Unit(0,                                "db volt"),
    new UnitId2Unit(0,                                "db ampere"),
    new UnitId2Unit(0,                                "minutes per degree kelvin"),
    new UnitId2Unit(18250,                            "grams per milliliter"),
    new UnitId2Unit(18252,                            "grams per liter"),
    new UnitId2Unit(19761,                            "milligrams per liter"),
    new UnitId2Unit(0,                                "micrograms per liter"),
    new UnitId2Unit(0,                                "per mile"),
    new UnitId2Unit(22359,                            "milliliters of water"),
    new UnitId2Unit(5067595,                          "meters per second squared"),
    new UnitId2Unit(12866,                            "radians per second squared"),
    new UnitId2Unit(4337976,                          "joule second"),
    new UnitId2Unit(12865,                            "radians per second"),
    new UnitId2Unit(5059638,                          "revolutions per minute"),
    new UnitId2Unit(5067851,                          "square meter"),
    new UnitId2Unit(5066059,                          "square millimeter"),
    new UnitId2Unit(4410699,                          "square centimeter"),
    new UnitId2Unit(4934987,                          "square kilometer"),
    new UnitId2Unit(4804171,                          "square inch"),
    new UnitId2Unit(4609099,                          "square foot"),
    new UnitId2Unit(5850187,                          "square yard"),
    new UnitId2Unit(5059640,                          "square mile"),
    new UnitId2Unit(4277074,                          "acre"),
    new UnitId2Unit(4604242,                          "farad"),
    new UnitId2Unit(0,                                "parts per unit"),
    new UnitId2Unit(13625,                            "parts per million"),
    new UnitId2Unit(13873,                            "parts per billion"),
    new UnitId2Unit(20033,                            "milligrams per kilogram"),
    new UnitId2Unit(0,                                "grams per kilogram"),
    new UnitId2Unit(0,                                "grams per gram"),
    new UnitId2Unit(5059129,                          "kilograms per kilogram"),
    new UnitId2Unit(4732468,                          "milligrams per gram"),
    new UnitId2Unit(0,                                "dollar"),
    new UnitId2Unit(0,                                "euro"),
    new UnitId2Unit(0,                                "franc"),
    new UnitId2Unit(0,                                "lira"),
    new UnitId2Unit(0,                                "peseta"),
    new UnitId2Unit(0,                                "pounds"),
    new UnitId2Unit(0,                                "rupee"),
    new UnitId2Unit(0,                                "won"),
    new UnitId2Unit(0,                                "yen"),
    new UnitId2Unit(0,                                "currency1"),
    new UnitId2Unit(0,                                "currency2"),
    new UnitId2Unit(0,                                "currency3"),
    new UnitId2Unit(0,                                "currency4"),
    new UnitId2Unit(0,                                "currency5"),
    new UnitId2Unit(0,                                "currency6"),
    new UnitId2Unit(0,                                "currency7"),
    new UnitId2Unit(0,                                "currency8"),
    new UnitId2Unit(0,                                "currency9"),
    new UnitId2Unit(0,                                "currency10"),
    new UnitId2Unit(4934993,                          "kilograms per cubic meter"),
    new UnitId2Unit(4274483,                          "grams per cubic meter"),
    new UnitId2Unit(18256,                            "milligrams per cubic meter"),
    new UnitId2Unit(18257,                            "micrograms per cubic meter"),
    new UnitId2Unit(0,                                "nanograms per cubic meter"),
    new UnitId2Unit(12851,                            "grams per cubic centimeter"),
    new UnitId2Unit(4411221,                          "coulomb"),
    new UnitId2Unit(4279624,                          "ampere hour"),
    new UnitId2Unit(4534329,                          "milliampere hour"),
    new UnitId2Unit(5458245,                          "siemens"),
    new UnitId2Unit(4403767,                          "millisiemens"),
    new UnitId2Unit(4340025,                          "microsiemens"),
    new UnitId2Unit(4279632,                          "ampere"),
    new UnitId2Unit(13387,                            "milliampere"),
    new UnitId2Unit(4273201,                          "amperes per square meter"),
    new UnitId2Unit(4470064,                          "volts per meter"),
    new UnitId2Unit(5655636,                          "volt"),
    new UnitId2Unit(12890,                            "millivolt"),
    new UnitId2Unit(4937300,                          "kilovolt"),
    new UnitId2Unit(4339512,                          "megavolt"),
    new UnitId2Unit(5195853,                          "ohm"),
    new UnitId2Unit(4338745,                          "kilohm"),
    new UnitId2Unit(4339509,                          "megohm"),
    new UnitId2Unit(4535349,                          "milliohm"),
    new UnitId2Unit(4469040,                          "siemens per meter"),
    new UnitId2Unit(4404785,                          "ohm meter"),
    new UnitId2Unit(4869973,                          "joule"),
    new UnitId2Unit(4934223,                          "kilojoule"),
    new UnitId2Unit(18262,                            "gigajoule"),
    new UnitId2Unit(5720146,                          "watt hour"),
    new UnitId2Unit(4937544,                          "kilowatt hour"),
    new UnitId2Unit(5068616,                          "megawatt hour"),
    new UnitId2Unit(4346965,                          "btu"),
    new UnitId2Unit(0,                                "kilobtu"),
    new UnitId2Unit(0,                                "megabtu"),
    new UnitId2Unit(0,                                "horsepower hour"),
    new UnitId2Unit(16689,                            "calorie"),
    new UnitId2Unit(5125938,                          "therm"),
    new UnitId2Unit(0,                                "decatherms"),
    new UnitId2Unit(0,                                "tons refrigeration hour"),
    new UnitId2Unit(13122,                            "megajoule"),
    new UnitId2Unit(20053,                            "newton meter"),
    new UnitId2Unit(0,                                "volt ampere hour"),
    new UnitId2Unit(4405049,                          "kilovolt ampere hour"),
    new UnitId2Unit(0,                                "megavolt ampere hour"),
    new UnitId2Unit(0,                                "volt ampere reactive hour"),
    new UnitId2Unit(19251,                            "kilovolt ampere reactive hour"),
    new UnitId2Unit(5062984,                          "megavolt ampere reactive hour"),
    new UnitId2Unit(0,                                "watt reactive hour"),
    new UnitId2Unit(0,                                "kilowatt reactive hour"),
    new UnitId2Unit(0,                                "megawatt reactive hour"),
    new UnitId2Unit(4337971,                          "joules per square meter"),
    new UnitId2Unit(0,                                "watt hours per square meter"),
    new UnitId2Unit(0,                                "watt hours per square foot"),
    new UnitId2Unit(0,                                "kilowatt hours per square meter"),
    new UnitId2Unit(0,                                "kilowatt hours per square foot"),
    new UnitId2Unit(0,                                "megawatt hours per square meter"),
    new UnitId2Unit(0,                                "megawatt hours per square foot"),
    new UnitId2Unit(0,                                "megajoules per square meter"),
    new UnitId2Unit(0,                                "megajoules per square foot"),
    new UnitId2Unit(13392,                            "newtons per meter"),
    new UnitId2Unit(0,                                "btus per square foot"),
    new UnitId2Unit(0,                                "kilobtus per square foot"),
    new UnitId2Unit(18994,                            "joules per kilogram"),
    new UnitId2Unit(4471093,                          "joules per gram"),
    new UnitId2Unit(16730,                            "btu per pound"),
    new UnitId2Unit(4470581,                          "calorie per gram"),
    new UnitId2Unit(4338738,                          "kilojoule per kilogram"),
    new UnitId2Unit(0,                                "delta kilojoules per kilogram"),
    new UnitId2Unit(0,                                "delta btus per pound"),
    new UnitId2Unit(0,                                "joules per degree kelvin"),
    new UnitId2Unit(0,                                "kilojoules per degree kelvin"),
    new UnitId2Unit(0,                                "megajoules per degree kelvin"),
    new UnitId2Unit(5129559,                          "newton"),
    new UnitId2Unit(4405048,                          "pound force"),
    new UnitId2Unit(4740186,                          "hertz"),
    new UnitId2Unit(4933722,                          "kilohertz"),
    new UnitId2Unit(0,                                "cycles per hour"),
    new UnitId2Unit(0,                                "cycles per minute"),
    new UnitId2Unit(5064794,                          "megahertz"),
    new UnitId2Unit(0,                                "per minute"),
    new UnitId2Unit(0,                                "per second"),
    new UnitId2Unit(0,                                "per hour"),
    new UnitId2Unit(0,                                "percent per second"),
    new UnitId2Unit(12855,                            "kilograms per square meter"),
    new UnitId2Unit(18253,                            "grams per square meter"),
    new UnitId2Unit(4600114,                          "degrees kelvin per second"),
    new UnitId2Unit(4731186,                          "degrees celsius per hour"),
    new UnitId2Unit(4731187,                          "degrees celsius per minute"),
    new UnitId2Unit(4862515,                          "degrees fahrenheit per hour"),
    new UnitId2Unit(4862516,                          "degrees fahrenheit per minute"),
    new UnitId2Unit(4600112,                          "degrees kelvin per hour"),
    new UnitId2Unit(4600113,                          "degrees kelvin per minute"),
    new UnitId2Unit(5002584,                          "lux"),
    new UnitId2Unit(4934744,                          "kilolux"),
    new UnitId2Unit(4272692,                          "candelas per square meter"),
    new UnitId2Unit(5255735,                          "footcandles"),
    new UnitId2Unit(14385,                            "henry"),
    new UnitId2Unit(4274489,                          "bit"),
    new UnitId2Unit(16708,                            "byte"),
    new UnitId2Unit(4404023,                          "kilobit"),
    new UnitId2Unit(12880,                            "kilobyte"),
    new UnitId2Unit(4469558,                          "megabit"),
    new UnitId2Unit(13388,                            "megabyte"),
    new UnitId2Unit(4339256,                          "gigabit"),
    new UnitId2Unit(4535092,                          "gigabyte"),
    new UnitId2Unit(4536371,                          "terabit"),
    new UnitId2Unit(4535093,                          "terabyte"),
    new UnitId2Unit(4337968,                          "bits per second"),
    new UnitId2Unit(5257523,                          "bytes per second"),
    new UnitId2Unit(4405044,                          "kilobits per second"),
    new UnitId2Unit(5257524,                          "kilobytes per second"),
    new UnitId2Unit(4534832,                          "megabits per second"),
    new UnitId2Unit(5257525,                          "megabytes per second"),
    new UnitId2Unit(4339760,                          "gigabits per second"),
    new UnitId2Unit(4535864,                          "gigabytes per second"),
    new UnitId2Unit(4536372,                          "terabits per second"),
    new UnitId2Unit(0,                                "terabytes per second"),
    new UnitId2Unit(4470068,                          "watts per square meter"),
    new UnitId2Unit(0,                                "kilowatts per square meter"),
    new UnitId2Unit(0,                                "megawatts per square meter"),
    new UnitId2Unit(0,                                "watts per square foot"),
    new UnitId2Unit(0,                                "kilowatts per square foot"),
    new UnitId2Unit(0,                                "megawatts per square foot"),
    new UnitId2Unit(5125424,                          "btus per hour per square foot"),
    new UnitId2Unit(0,                                "kilobtus per hour per square foot"),
    new UnitId2Unit(5067858,                          "meter"),
    new UnitId2Unit(13384,                            "micrometer"),
    new UnitId2Unit(5066068,                          "millimeter"),
    new UnitId2Unit(4410708,                          "centimeter"),
    new UnitId2Unit(4934996,                          "kilometer"),
    new UnitId2Unit(4804168,                          "inch"),
    new UnitId2Unit(4607828,                          "foot"),
    new UnitId2Unit(5853764,                          "yard"),
    new UnitId2Unit(5459273,                          "mile"),
    new UnitId2Unit(4408396,                          "candela"),
    new UnitId2Unit(5255735,                          "footcandle"),
    new UnitId2Unit(5002573,                          "lumen"),
    new UnitId2Unit(16709,                            "amperes per meter"),
    new UnitId2Unit(5719362,                          "weber"),
    new UnitId2Unit(4469555,                          "tesla"),
    new UnitId2Unit(4933453,                          "kilogram"),
    new UnitId2Unit(5064525,                          "milligram"),
    new UnitId2Unit(4674125,                          "gram"),
    new UnitId2Unit(5197402,                          "ounce"),
    new UnitId2Unit(4997714,                          "pound"),
    new UnitId2Unit(5525061,                          "metric ton"),
    new UnitId2Unit(5461070,                          "short ton"),
    new UnitId2Unit(4933459,                          "kilograms per second"),
    new UnitId2Unit(4600625,                          "kilograms per minute"),
    new UnitId2Unit(4536627,                          "kilograms per hour"),
    new UnitId2Unit(0,                                "pounds per minute"),
    new UnitId2Unit(13397,                            "pounds per hour"),
    new UnitId2Unit(0,                                "pounds per second"),
    new UnitId2Unit(4600377,                          "grams per second"),
    new UnitId2Unit(4600376,                          "grams per minute"),
    new UnitId2Unit(4534584,                          "metric tons per hour"),
    new UnitId2Unit(4404535,                          "newton second"),
    new UnitId2Unit(4405297,                          "radian"),
    new UnitId2Unit(17476,                            "degrees angular"),
    new UnitId2Unit(0,                                "degrees phase"),
    new UnitId2Unit(5723220,                          "watt"),
    new UnitId2Unit(4404017,                          "milliwatt"),
    new UnitId2Unit(4937556,                          "kilowatt"),
    new UnitId2Unit(5062999,                          "megawatt"),
    new UnitId2Unit(4274480,                          "gigawatt"),
    new UnitId2Unit(12873,                            "btus per hour"),
    new UnitId2Unit(4928563,                          "horsepower"),
    new UnitId2Unit(4273972,                          "foot pounds per second"),
    new UnitId2Unit(0,                                "tons refrigeration"),
    new UnitId2Unit(0,                                "kilobtus per hour"),
    new UnitId2Unit(4469814,                          "volt ampere"),
    new UnitId2Unit(4937281,                          "kilovolt ampere"),
    new UnitId2Unit(5068353,                          "megavolt ampere"),
    new UnitId2Unit(0,                                "volt ampere reactive"),
    new UnitId2Unit(19253,                            "kilovolt ampere reactive"),
    new UnitId2Unit(0,                                "megavolt ampere reactive"),
    new UnitId2Unit(5259596,                          "pascal"),
    new UnitId2Unit(4935745,                          "kilopascal"),
    new UnitId2Unit(4342098,                          "bar"),
    new UnitId2Unit(4281421,                          "atmosphere"),
    new UnitId2Unit(14384,                            "pounds per square inch"),
    new UnitId2Unit(13876,                            "pounds per square inch gauge"),
    new UnitId2Unit(5124404,                          "centimeters of water"),
    new UnitId2Unit(4601656,                          "inches of water"),
    new UnitId2Unit(18510,                            "millimeters of mercury"),
    new UnitId2Unit(4864057,                          "centimeters of mercury"),
    new UnitId2Unit(4601657,                          "inches of mercury"),
    new UnitId2Unit(4274487,                          "hectopascal"),
    new UnitId2Unit(5063250,                          "millibar"),
    new UnitId2Unit(21825,                            "torr"),
    new UnitId2Unit(0,                                "pascal differential"),
    new UnitId2Unit(0,                                "kilopascal differential"),
    new UnitId2Unit(0,                                "bar differential"),
    new UnitId2Unit(0,                                "atmosphere differential"),
    new UnitId2Unit(0,                                "pounds per square inch differential"),
    new UnitId2Unit(0,                                "centimeters of water differential"),
    new UnitId2Unit(0,                                "inches of water differential"),
    new UnitId2Unit(0,                                "millimeters of mercury differential"),
    new UnitId2Unit(0,                                "centimeters of mercury differential"),
    new UnitId2Unit(0,                                "inches of mercury differential"),
    new UnitId2Unit(0,                                "hectopascal differential"),
    new UnitId2Unit(0,                                "millibar differential"),
    new UnitId2Unit(0,                                "torr differential"),
    new UnitId2Unit(4346188,                          "becquerel"),
    new UnitId2Unit(12881,                            "kilobecquerel"),
    new UnitId2Unit(13390,                            "megabecquerel"),
    new UnitId2Unit(4274485,                          "gray"),
    new UnitId2Unit(4403507,                          "milligray"),
    new UnitId2Unit(0,                                "microgray"),
    new UnitId2Unit(4469043,                          "sievert"),
    new UnitId2Unit(4403768,                          "millisievert"),
    new UnitId2Unit(0,                                "microsievert"),
    new UnitId2Unit(5257010,                          "microsievert per hour"),
    new UnitId2Unit(4469303,                          "steradian"),
    new UnitId2Unit(18994,                            "joules per kilogram se"),
    new UnitId2Unit(18994,                            "joules per kilogram dry air"),
    new UnitId2Unit(16730,                            "btus per pound"),
    new UnitId2Unit(16730,                            "btus per pound dry air"),
    new UnitId2Unit(4338738,                          "kilojoules per kilogram"),
    new UnitId2Unit(4338738,                          "kilojoules per kilogram dry air"),
    new UnitId2Unit(19019,                            "megajoules per kilogram dry air"),
    new UnitId2Unit(4337969,                          "joules per kilogram degree kelvin"),
    new UnitId2Unit(13392,                            "newtons per meter st"),
    new UnitId2Unit(4604232,                          "fahrenheit"),
    new UnitId2Unit(4408652,                          "celsius"),
    new UnitId2Unit(4932940,                          "kelvin"),
    new UnitId2Unit(0,                                "fahrenheit degrees"),
    new UnitId2Unit(0,                                "celsius degrees"),
    new UnitId2Unit(0,                                "kelvin degrees"),
    new UnitId2Unit(4470067,                          "watts per meter degree kelvin"),
    new UnitId2Unit(4404279,                          "nanosecond"),
    new UnitId2Unit(4340024,                          "microsecond"),
    new UnitId2Unit(4403766,                          "millisecond"),
    new UnitId2Unit(0,                                "hundredths second"),
    new UnitId2Unit(0,                                "tenths second"),
    new UnitId2Unit(5457219,                          "second"),
    new UnitId2Unit(5065038,                          "minute"),
    new UnitId2Unit(4740434,                          "hour"),
    new UnitId2Unit(4473177,                          "day"),
    new UnitId2Unit(5719365,                          "week"),
    new UnitId2Unit(5059382,                          "julian month"),
    new UnitId2Unit(4995381,                          "year"),
    new UnitId2Unit(0,                                "nephelometric turbidity units"),
    new UnitId2Unit(313,                              "formazin nephelometric unit"),
    new UnitId2Unit(5067859,                          "meters per second"),
    new UnitId2Unit(5060146,                          "kilometers per second"),
    new UnitId2Unit(4934984,                          "kilometers per hour"),
    new UnitId2Unit(18509,                            "miles per hour"),
    new UnitId2Unit(18003,                            "feet per second"),
    new UnitId2Unit(18002,                            "feet per minute"),
    new UnitId2Unit(4403510,                          "millimeters per second"),
    new UnitId2Unit(4732977,                          "millimeters per minute"),
    new UnitId2Unit(12888,                            "meters per minute"),
    new UnitId2Unit(5060144,                          "meters per hour"),
    new UnitId2Unit(5067857,                          "cubic meter"),
    new UnitId2Unit(5066065,                          "cubic millimeter"),
    new UnitId2Unit(4410705,                          "cubic centimeter"),
    new UnitId2Unit(5065812,                          "milliliter"),
    new UnitId2Unit(5002322,                          "liter"),
    new UnitId2Unit(19254,                            "kiloliter"),
    new UnitId2Unit(4804177,                          "cubic inch"),
    new UnitId2Unit(4609105,                          "cubic foot"),
    new UnitId2Unit(5850193,                          "cubic yard"),
    new UnitId2Unit(4672588,                          "gallon"),
    new UnitId2Unit(5329996,                          "quart"),
    new UnitId2Unit(20564,                            "pint"),
    new UnitId2Unit(5200449,                          "fluid ounce"),
    new UnitId2Unit(4672585,                          "imperial gallon"),
    new UnitId2Unit(5067091,                          "cubic meters per second"),
    new UnitId2Unit(13360,                            "milliliters per second"),
    new UnitId2Unit(13361,                            "milliliters per minute"),
    new UnitId2Unit(4666673,                          "liters per second"),
    new UnitId2Unit(4534583,                          "cubic feet per second"),
    new UnitId2Unit(12876,                            "cubic feet per minute"),
    new UnitId2Unit(12875,                            "cubic feet per hour"),
    new UnitId2Unit(18227,                            "imperial gallons per minute"),
    new UnitId2Unit(19506,                            "liters per minute"),
    new UnitId2Unit(18226,                            "gallons per minute"),
    new UnitId2Unit(0,                                "gallons per hour"),
    new UnitId2Unit(5067080,                          "cubic meters per hour"),
    new UnitId2Unit(4535090,                          "liters per hour"),
    new UnitId2Unit(4666675,                          "cubic meters per minute"),

  };

  /**
   * The unit name of the first row with the OPC UA unit id, or null when no row has it.
   */
  public static String getUnitName(int unitId)
  {
    // Compares ids with plain int equality and stops at the first row that matches, so when an id
    // is repeated only its first name is ever returned. For example, getUnitName(18994) returns
    // "joules per kilogram", because that row comes before "joules per kilogram se" and "joules
    // per kilogram dry air", which share the id. Likewise 5255735 gives "footcandles" rather than
    // "footcandle", and 13392 gives "newtons per meter" rather than "newtons per meter st".
    // Passing 0 matches the very first row and returns the four-letter string "null", not a Java
    // null reference.
    for (UnitId2Unit u : unitId2Unit)
      if (u.unitId == unitId) return u.unitName;
    // Reached only when no row carries the requested id. For example, getUnitName(1) scans every
    // row, finds no match and returns null. A Java null here means "unknown id", which is
    // different from the string "null" that id 0 produces. Callers must therefore check for a null
    // result before using it, for instance before printing it or calling methods on it. The result
    // never falls back to a nearby or similar id, and no exception is thrown for an unknown one.
    return null;
  }

  /**
   * The OPC UA unit id of the named unit, or 0 when the table does not know the name.
   */
  public static int getUnitId(String unitName)
  {
    // Matches names with String.equals, so the match is exact and case-sensitive: "Percent" or
    // "percent " with a trailing space does not match the row "percent". Because equals is called
    // on the row's name rather than on the argument, a null argument is compared against every
    // row, never matches, and the method returns 0 without throwing. The call does depend on every
    // row having a non-null name, which all rows built in the table do. Plural and singular
    // spellings are separate rows with separate answers: "footcandle" and "footcandles" both give
    // 5255735, and "btu per pound" and "btus per pound" both give 16730.
    for (UnitId2Unit u : unitId2Unit)
      if (u.unitName.equals(unitName)) return u.unitId;
    // Returns 0 both for names the table does not contain and for names whose row has no id, such
    // as "euro" or "percent relative humidity", so a caller cannot tell those two cases apart from
    // the result alone. The two lookups are not always exact inverses of each other. Worked trace:
    // getUnitId("footcandle") gives 5255735, and getUnitName(5255735) then gives "footcandles",
    // because that row comes first. In the same way, getUnitId("euro") gives 0, and getUnitName(0)
    // then gives "null".
    return 0;
  }

  /**
   * One table row pairing an OPC UA unit id with a unit name. It is a public static nested class,
   * so code outside this class can create rows without an instance of OpcUaUnitsUtil. Rows are
   * held only in the private table above, and the lookups read their fields directly rather than
   * calling the getters. The class defines no equality of its own, so two rows holding the same id
   * and name are still separate objects.
   */
  public static class UnitId2Unit
  {

    /**
     * Stores both arguments exactly as given, without checking them. The table relies on this to
     * record name-only units with id 0, and to record the same id on several rows, such as 4338738
     * for the three kilojoule-per-kilogram spellings. A row built with a null name would make
     * getUnitId throw a NullPointerException once its scan reaches that row, because the lookup
     * calls equals on the stored name.
     */
    public UnitId2Unit(int unitId, String unitName)
    {
      this.unitId = unitId;
      // Kept by reference exactly as passed in. getUnitId later calls equals on this value for
      // every row it reaches during a scan.
      this.unitName = unitName;
    }

    /**
     * Returns the stored id, which is 0 for rows that have only a name. The outer lookups do not
     * call this getter; they read the field directly, so they are unaffected by anything this
     * method does.
     */
    public int getUnitId()
    {
      return unitId;
    }

    /**
     * Returns the stored name exactly as given to the constructor. In the table this is always a
     * non-null string literal, including the literal "null" on the first row.
     */
    public String getUnitName()
    {
      return unitName;
    }

    /**
     * Neither field is final or private, so code in the same package can read them directly, as
     * the lookups do, and could also reassign them on a row it holds. Each lookup reads the
     * current field values on every call and keeps no copy or cache of them.
     */
    int unitId;
    /**
     * Compared with String.equals by getUnitId and returned unchanged by getUnitName, so the
     * spelling stored here, including its case and spacing, is exactly what callers must pass in
     * and what they get back.
     */
    String unitName;
  }

}
