/*
 * Declares a frozen Niagara enum with 27 fixed values: tags other through atodConvertor at
 * ordinals 0 to 25, plus reserved at 255, so ordinals 26 to 254 have no constant. Each value
 * exists in three forms: an int ordinal, a singleton instance built from that ordinal, and a tag
 * in the annotation's range. The two make methods map an ordinal or a tag back to its singleton
 * through the range the constants share. DEFAULT is other, and TYPE registers the class with the
 * Niagara type system so getType can report it.
 */
package com.tridium.mbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * NiagaraEnum For Mbus DeviceTypeIds
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("other"),
    @Range("oil"),
    @Range("electricity"),
    @Range("gas"),
    @Range("heat"),
    @Range("steam"),
    @Range("warmWater"),
    @Range("water"),
    @Range("heatCostAllocator"),
    @Range("compressedAir"),
    @Range("coolingLoadMeterOutlet"),
    @Range("coolingLoadMeterInlet"),
    @Range("heatInletVolume"),
    @Range("heatOrCoolingLoadMeter"),
    @Range("busOrSystem"),
    @Range("unknownMedium"),
    @Range("reserved1"),
    @Range("reserved2"),
    @Range("reserved3"),
    @Range("reserved4"),
    @Range("reserved5"),
    @Range("hotWater"),
    @Range("coldWater"),
    @Range("dualWater"),
    @Range("pressure"),
    @Range("atodConvertor"),
    @Range(value = "reserved", ordinal = 255)
  }
)
public final class BMbusDeviceTypeId
  extends BFrozenEnum
{
  // Each int equals the position of its tag in the annotation's range list, so inserting or
  // reordering a tag there means renumbering here and changes what any stored ordinal resolves to.
  // RESERVED is the exception, because its range entry fixes ordinal 255 explicitly.
  public static final int OTHER = 0;
  public static final int OIL = 1;
  public static final int ELECTRICITY = 2;
  public static final int GAS = 3;
  public static final int HEAT = 4;
  public static final int STEAM = 5;
  public static final int WARM_WATER = 6;
  public static final int WATER = 7;
  public static final int HEAT_COST_ALLOCATOR = 8;
  public static final int COMPRESSED_AIR = 9;
  public static final int COOLING_LOAD_METER_OUTLET = 10;
  public static final int COOLING_LOAD_METER_INLET = 11;
  public static final int HEAT_INLET_VOLUME = 12;
  public static final int HEAT_OR_COOLING_LOAD_METER = 13;
  public static final int BUS_OR_SYSTEM = 14;
  public static final int UNKNOWN_MEDIUM = 15;
  public static final int RESERVED_1 = 16;
  public static final int RESERVED_2 = 17;
  public static final int RESERVED_3 = 18;
  public static final int RESERVED_4 = 19;
  public static final int RESERVED_5 = 20;
  public static final int HOT_WATER = 21;
  public static final int COLD_WATER = 22;
  public static final int DUAL_WATER = 23;
  public static final int PRESSURE = 24;
  public static final int ATOD_CONVERTOR = 25;
  public static final int RESERVED = 255;

  // There is one singleton per ordinal. These fields must stay above DEFAULT because Java runs
  // static initializers in textual order, and DEFAULT = other would capture null if other were
  // declared after it.
  public static final BMbusDeviceTypeId other = new BMbusDeviceTypeId(OTHER);
  public static final BMbusDeviceTypeId oil = new BMbusDeviceTypeId(OIL);
  public static final BMbusDeviceTypeId electricity = new BMbusDeviceTypeId(ELECTRICITY);
  public static final BMbusDeviceTypeId gas = new BMbusDeviceTypeId(GAS);
  public static final BMbusDeviceTypeId heat = new BMbusDeviceTypeId(HEAT);
  public static final BMbusDeviceTypeId steam = new BMbusDeviceTypeId(STEAM);
  public static final BMbusDeviceTypeId warmWater = new BMbusDeviceTypeId(WARM_WATER);
  public static final BMbusDeviceTypeId water = new BMbusDeviceTypeId(WATER);
  public static final BMbusDeviceTypeId heatCostAllocator = new BMbusDeviceTypeId(HEAT_COST_ALLOCATOR);
  public static final BMbusDeviceTypeId compressedAir = new BMbusDeviceTypeId(COMPRESSED_AIR);
  public static final BMbusDeviceTypeId coolingLoadMeterOutlet = new BMbusDeviceTypeId(COOLING_LOAD_METER_OUTLET);
  public static final BMbusDeviceTypeId coolingLoadMeterInlet = new BMbusDeviceTypeId(COOLING_LOAD_METER_INLET);
  public static final BMbusDeviceTypeId heatInletVolume = new BMbusDeviceTypeId(HEAT_INLET_VOLUME);
  public static final BMbusDeviceTypeId heatOrCoolingLoadMeter = new BMbusDeviceTypeId(HEAT_OR_COOLING_LOAD_METER);
  public static final BMbusDeviceTypeId busOrSystem = new BMbusDeviceTypeId(BUS_OR_SYSTEM);
  public static final BMbusDeviceTypeId unknownMedium = new BMbusDeviceTypeId(UNKNOWN_MEDIUM);
  public static final BMbusDeviceTypeId reserved1 = new BMbusDeviceTypeId(RESERVED_1);
  public static final BMbusDeviceTypeId reserved2 = new BMbusDeviceTypeId(RESERVED_2);
  public static final BMbusDeviceTypeId reserved3 = new BMbusDeviceTypeId(RESERVED_3);
  public static final BMbusDeviceTypeId reserved4 = new BMbusDeviceTypeId(RESERVED_4);
  public static final BMbusDeviceTypeId reserved5 = new BMbusDeviceTypeId(RESERVED_5);
  public static final BMbusDeviceTypeId hotWater = new BMbusDeviceTypeId(HOT_WATER);
  public static final BMbusDeviceTypeId coldWater = new BMbusDeviceTypeId(COLD_WATER);
  public static final BMbusDeviceTypeId dualWater = new BMbusDeviceTypeId(DUAL_WATER);
  public static final BMbusDeviceTypeId pressure = new BMbusDeviceTypeId(PRESSURE);
  public static final BMbusDeviceTypeId atodConvertor = new BMbusDeviceTypeId(ATOD_CONVERTOR);
  // Built from 255, not 26, so its ordinal matches the explicit ordinal on the reserved range
  // entry.
  public static final BMbusDeviceTypeId reserved = new BMbusDeviceTypeId(RESERVED);

  // Resolves an ordinal to its singleton by asking the range, reached through the other constant,
  // for that ordinal with false as the second argument, then casting the result. For example,
  // make(7) returns water and make(255) returns reserved.
  public static BMbusDeviceTypeId make(int ordinal)
  {
    return (BMbusDeviceTypeId) other.getRange().get(ordinal, false);
  }

  // Resolves a tag through the same range by matching the tag strings listed in the annotation, so
  // make("heatCostAllocator") returns heatCostAllocator with ordinal 8.
  public static BMbusDeviceTypeId make(String tag)
  {
    return (BMbusDeviceTypeId) other.getRange().get(tag);
  }

  // Private, so the constants above are the only instances of this final class, and callers reach
  // values only through the fields or make.
  private BMbusDeviceTypeId(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Static Initializer
////////////////////////////////////////////////////////////////

  public static final BMbusDeviceTypeId DEFAULT = other;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Loaded once when the class initializes, and returned by getType for every instance.
  public static final Type TYPE = Sys.loadType(BMbusDeviceTypeId.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
