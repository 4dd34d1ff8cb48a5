// Stand-in for the LonWorks driver's standard network variable type enum (driver module absent): the types the project's files name, other standard types unnamed.
package javax.baja.lonworks.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = { @Range(value = "SnvtXxx", ordinal = 0), @Range(value = "SnvtAmp", ordinal = 1), @Range(value = "SnvtAmpMil", ordinal = 2), @Range(value = "SnvtAngle", ordinal = 3), @Range(value = "SnvtChar_ascii", ordinal = 7), @Range(value = "SnvtCount", ordinal = 8), @Range(value = "SnvtElapsedTm", ordinal = 87), @Range(value = "SnvtLev_percent", ordinal = 81), @Range(value = "SnvtLux", ordinal = 79), @Range(value = "SnvtPress_p", ordinal = 113), @Range(value = "SnvtSwitch", ordinal = 95), @Range(value = "SnvtTemp", ordinal = 39), @Range(value = "SnvtTemp_p", ordinal = 105), @Range(value = "SnvtTime_stamp", ordinal = 84), @Range(value = "SnvtVolt", ordinal = 44) })
public final class BLonSnvtType
  extends BFrozenEnum
{
  public static final BLonSnvtType SnvtXxx = new BLonSnvtType(0);
  public static final BLonSnvtType SnvtAmp = new BLonSnvtType(1);
  public static final BLonSnvtType SnvtAmpMil = new BLonSnvtType(2);
  public static final BLonSnvtType SnvtAngle = new BLonSnvtType(3);
  public static final BLonSnvtType SnvtChar_ascii = new BLonSnvtType(7);
  public static final BLonSnvtType SnvtCount = new BLonSnvtType(8);
  public static final BLonSnvtType SnvtElapsedTm = new BLonSnvtType(87);
  public static final BLonSnvtType SnvtLev_percent = new BLonSnvtType(81);
  public static final BLonSnvtType SnvtLux = new BLonSnvtType(79);
  public static final BLonSnvtType SnvtPress_p = new BLonSnvtType(113);
  public static final BLonSnvtType SnvtSwitch = new BLonSnvtType(95);
  public static final BLonSnvtType SnvtTemp = new BLonSnvtType(39);
  public static final BLonSnvtType SnvtTemp_p = new BLonSnvtType(105);
  public static final BLonSnvtType SnvtTime_stamp = new BLonSnvtType(84);
  public static final BLonSnvtType SnvtVolt = new BLonSnvtType(44);
  public static final BLonSnvtType DEFAULT = SnvtXxx;

  /** The type of the ordinal: a named one, else any other standard type (its index is one byte) as an unnamed type whose tag is its ordinal. */
  public static BLonSnvtType make(int ordinal)
  {
    BEnumRange range = BEnumRange.make(TYPE);
    if (range.isOrdinal(ordinal) || ordinal < 0 || ordinal > 255) return (BLonSnvtType)range.get(ordinal, false);
    return unnamed.computeIfAbsent(ordinal, BLonSnvtType::new);
  }

  private static final java.util.Map<Integer, BLonSnvtType> unnamed = new java.util.concurrent.ConcurrentHashMap<>();

  private BLonSnvtType(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonSnvtType.class);
}
