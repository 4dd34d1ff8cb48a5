package com.tridium.mbus.mspec;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * Base class for specific manufacturer specific data
 * elements define how to extract the data from the 
 * MBus frame.
 */
@NiagaraType
@NiagaraProperties({
  // Offset and length both have a minimum of 0; a length of 0 makes every subclass read nothing
  // and return its empty result.
  @NiagaraProperty(
    name = "offset",
    type = "int",
    defaultValue = "0",
    facets = @Facet("BFacets.make(BFacets.MIN, BInteger.make(0))")
  ),
  @NiagaraProperty(
    name = "length",
    type = "int",
    defaultValue = "0",
    facets = @Facet("BFacets.make(BFacets.MIN, BInteger.make(0))")
  )
})
public abstract class BManuSpecDefElement
  extends BComponent
{
  // Property Accessors
  public int getOffset() { return getInt(offset); }
  public void setOffset(int v) { setInt(offset, v, null); }

  public int getLength() { return getInt(length); }
  public void setLength(int v) { setInt(length, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BManuSpecDefElement.class);
  
  // Elements may be placed only under a BManuSpecDef, which lets getDef() cast the parent without
  // checking.
  public boolean isParentLegal(BComponent parent) { return parent instanceof BManuSpecDef; }

  public BManuSpecDef getDef() { return (BManuSpecDef)getParent(); }
  
  // Subclasses override this; the base returns null. Each subclass reads bytes offset through
  // offset + length - 1, so the array must hold at least offset + length entries or indexing
  // throws.
  public BStatusValue getValue(int[] inputArray) { return null; }
  
////////////////////////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////////////////////////
  /*
   * The zero based offset to this data element. For example
   * the first data in the DIF is at offset 0. The second data after the 
   * DIF is at offset 1.
   */
  public static final Property offset = newProperty(0, 0, BFacets.make("min", BInteger.make(0)));
  
  /*
   * The number of bytes to use from offset to get the data.
   */
  public static final Property length = newProperty(0, 0, BFacets.make("min", BInteger.make(0)));

}
