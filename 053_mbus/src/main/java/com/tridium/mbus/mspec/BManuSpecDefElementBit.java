package com.tridium.mbus.mspec;

import com.tridium.mbus.utils.MbusTextUtil;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * Data element an individual bit of a byte.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "bitMask",
    type = "String",
    defaultValue = "BManuSpecDefElementBit.DEFAULT_MASK",
    facets = @Facet("BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(2))")
  ),
  @NiagaraProperty(
    name = "byteMask",
    type = "String",
    defaultValue = "BManuSpecDefElementBit.DEFAULT_MASK",
    facets = @Facet("BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(2))")
  ),
  @NiagaraProperty(
    name = "orFlag",
    type = "boolean",
    defaultValue = "false"
  )
})
public class BManuSpecDefElementBit
  extends BManuSpecDefElement
{
  // Property Accessors
  public String getBitMask() { return getString(bitMask); }
  public void setBitMask(String v) { setString(bitMask, v, null); }

  public String getByteMask() { return getString(byteMask); }
  public void setByteMask(String v) { setString(byteMask, v, null); }

  public boolean getOrFlag() { return getBoolean(orFlag); }
  public void setOrFlag(boolean v) { setBoolean(orFlag, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BManuSpecDefElementBit.class);
  
  public BStatusValue getValue(int[] inputArray)
  {
    int bitMaskBits = 0;
    int byteMaskBits = 0;
    int hold = 0;
    
    if (inputArray == null) return null;
    
    // Both masks must be at least two characters, read as a two digit hex byte; a shorter string
    // throws.
    bitMaskBits = 16 * MbusTextUtil.hexCharToInt(getBitMask().charAt(0)) + 
                MbusTextUtil.hexCharToInt(getBitMask().charAt(1));
    byteMaskBits = 16 * MbusTextUtil.hexCharToInt(getByteMask().charAt(0)) + 
      MbusTextUtil.hexCharToInt(getByteMask().charAt(1));
    
    // Get the masked bits from the data
    hold = inputArray[getOffset()] & byteMaskBits & bitMaskBits;
    
    // With orFlag any masked bit set gives true; otherwise all bits of bitMask must survive both
    // masks.
    if (getOrFlag())
    {
      if (hold == 0)
        return new BStatusBoolean(false, BStatus.ok);
      else
        return new BStatusBoolean(true, BStatus.ok);
    }
    else
      if (hold == bitMaskBits)
        return new BStatusBoolean(true, BStatus.ok);
      else
        return new BStatusBoolean(false, BStatus.ok);
  }
////////////////////////////////////////////////////////////////
// Attribute
////////////////////////////////////////////////////////////////

  /*
   * Individual bit(s) to extract, as a two digit hex value.
   */
  public static final Property bitMask = newProperty(0, "00", BFacets.make("fieldWidth", BInteger.make(2)));
  
  /*
   * Contains an equivalent hex value (00-FF) which masks
   * only relevant bits from the data input.This will then
   * prevent any bits not needed from affecting the processing. 
   */
  public static final Property byteMask = newProperty(0, "00", BFacets.make("fieldWidth", BInteger.make(2)));
  
  /*
   * When orFlag is true the output is true if any of the
   * masked bits is set. When false, the output is true only
   * if the masked result equals the bit mask.
   */
  public static final Property orFlag = newProperty(0, false, null);
  
  static private final String DEFAULT_MASK = "00";
}
