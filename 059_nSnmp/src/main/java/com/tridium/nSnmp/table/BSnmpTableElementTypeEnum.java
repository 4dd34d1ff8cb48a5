/*
 * Frozen enum choosing which status value type each SNMP table column holds, with statusNumeric as
 * the default. getInstance maps a constant's ordinal to a new status value object. BSnmpTable's
 * createRow calls it once per sequence element to build each row's slots. readTable then decides
 * how to convert a polled variable by checking the class of that slot: numeric, enum, boolean or
 * string.
 */
package com.tridium.nSnmp.table;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Enum for what StatusValue type an element will be.
 */
@NiagaraType
@NiagaraEnum(
  range =
  {
    @Range("statusNumeric"),
    @Range("statusBoolean"),
    @Range("statusEnum"),
    @Range("statusString")
  }
)
public final class BSnmpTableElementTypeEnum 
  extends BFrozenEnum
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
  
  // Ordinal range
  public static final int STATUS_NUMERIC = 0;
  // Ordinals are contiguous from 0, and getInstance switches on them.
  public static final int STATUS_BOOLEAN = 1;
  public static final int STATUS_ENUM = 2;
  public static final int STATUS_STRING = 3;
  
  // Enum range
  public static final BSnmpTableElementTypeEnum statusNumeric = new BSnmpTableElementTypeEnum(STATUS_NUMERIC);
  public static final BSnmpTableElementTypeEnum statusBoolean = new BSnmpTableElementTypeEnum(STATUS_BOOLEAN);
  public static final BSnmpTableElementTypeEnum statusEnum = new BSnmpTableElementTypeEnum(STATUS_ENUM);
  public static final BSnmpTableElementTypeEnum statusString = new BSnmpTableElementTypeEnum(STATUS_STRING);
  
  // Returns the shared constant for an ordinal, looked up through the range of statusNumeric.
  public static BSnmpTableElementTypeEnum make(int ordinal)
  {
    return (BSnmpTableElementTypeEnum)statusNumeric.getRange().get(ordinal, false);
  }
  
  public static BSnmpTableElementTypeEnum make(String tag)
  {
    return (BSnmpTableElementTypeEnum)statusNumeric.getRange().get(tag);
  }
  
  // The constructor is private and the class is final, so the four constants above are the only
  // instances.
  private BSnmpTableElementTypeEnum(int ordinal)
  {
    super(ordinal);
  }
  
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////
  
  /** Constant for the default enum (statusNumeric). */
  public static final BSnmpTableElementTypeEnum DEFAULT = statusNumeric;
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /** @return the type. */
  public Type getType() { return TYPE; }
  
  /** The instance type. */
  public static final Type TYPE = Sys.loadType(BSnmpTableElementTypeEnum.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	public BStatusValue getInstance()
	{
		// Only three ordinals have a case; statusString (3) is handled after the switch.
		switch (this.getOrdinal())
		{
			case STATUS_NUMERIC: return (BStatusValue)BStatusNumeric.TYPE.getInstance();
			case STATUS_BOOLEAN: return (BStatusValue)BStatusBoolean.TYPE.getInstance();
			case STATUS_ENUM: return (BStatusValue)BStatusEnum.TYPE.getInstance();
		}
		// statusString ends here, as would any ordinal not matched above. readTable fills string
		// slots through the element's display hint.
		return (BStatusValue)BStatusString.TYPE.getInstance();
	}
}
