// Stand-in for the BACnet stack's engineering units enumeration (BACnet module absent): the common units by their BACnet numbers, each with the host's unit of the same meaning.
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

public final class BBacnetEngineeringUnits
  extends BFrozenEnum
{
  public static final BBacnetEngineeringUnits amperes = new BBacnetEngineeringUnits(3);
  public static final BBacnetEngineeringUnits volts = new BBacnetEngineeringUnits(5);
  public static final BBacnetEngineeringUnits kilowattHours = new BBacnetEngineeringUnits(19);
  public static final BBacnetEngineeringUnits hertz = new BBacnetEngineeringUnits(27);
  public static final BBacnetEngineeringUnits percentRelativeHumidity = new BBacnetEngineeringUnits(29);
  public static final BBacnetEngineeringUnits watts = new BBacnetEngineeringUnits(47);
  public static final BBacnetEngineeringUnits kilowatts = new BBacnetEngineeringUnits(48);
  public static final BBacnetEngineeringUnits pascals = new BBacnetEngineeringUnits(53);
  public static final BBacnetEngineeringUnits degreesCelsius = new BBacnetEngineeringUnits(62);
  public static final BBacnetEngineeringUnits degreesKelvin = new BBacnetEngineeringUnits(63);
  public static final BBacnetEngineeringUnits degreesFahrenheit = new BBacnetEngineeringUnits(64);
  public static final BBacnetEngineeringUnits hours = new BBacnetEngineeringUnits(71);
  public static final BBacnetEngineeringUnits minutes = new BBacnetEngineeringUnits(72);
  public static final BBacnetEngineeringUnits seconds = new BBacnetEngineeringUnits(73);
  public static final BBacnetEngineeringUnits noUnits = new BBacnetEngineeringUnits(95);
  public static final BBacnetEngineeringUnits percent = new BBacnetEngineeringUnits(98);

  public static final BBacnetEngineeringUnits DEFAULT = noUnits;

  private static final String[][] UNITS = {
    { "amperes", "ampere" }, { "volts", "volt" }, { "kilowattHours", "kilowatt hour" }, { "hertz", "hertz" },
    { "percentRelativeHumidity", "percent relative humidity" }, { "watts", "watt" }, { "kilowatts", "kilowatt" },
    { "pascals", "pascal" }, { "degreesCelsius", "celsius" }, { "degreesKelvin", "kelvin" }, { "degreesFahrenheit", "fahrenheit" },
    { "hours", "hour" }, { "minutes", "minute" }, { "seconds", "second" }, { "percent", "percent" } };

  /** The host's unit of the BACnet unit number; null for a number with none. */
  public static BUnit getNiagaraUnits(int code)
  {
    if (code == noUnits.getOrdinal()) return BUnit.NULL;
    if (!noUnits.getRange().isOrdinal(code)) return null;
    String tag = noUnits.getRange().getTag(code);
    for (String[] u : UNITS) if (u[0].equals(tag)) return BUnit.getUnit(u[1]);
    return null;
  }

  /** The BACnet unit of the host's unit; noUnits for one BACnet has no number for. */
  public static BBacnetEngineeringUnits make(BUnit unit)
  {
    if (unit != null)
      for (String[] u : UNITS) if (u[1].equals(unit.getUnitName())) return (BBacnetEngineeringUnits)noUnits.getRange().get(u[0]);
    return noUnits;
  }

  private BBacnetEngineeringUnits(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetEngineeringUnits.class);
}
