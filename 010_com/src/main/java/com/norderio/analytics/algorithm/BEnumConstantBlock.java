/*
 * A constant block holding a status enum value whose allowed tags come from a configurable enum
 * range. The base constant block reads and writes that value through getVal and setVal. The range
 * reaches editors in two ways: as facets on the value slot, and as the default argument of the set
 * action. The facets are built lazily and cached in a field, which is cleared whenever the range
 * property changes.
 */
package com.norderio.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "value",
    type = "BStatusEnum",
    defaultValue = "new BStatusEnum()",
    flags = 8
  ),
  @NiagaraProperty(
    name = "enumRange",
    type = "BEnumRange",
    defaultValue = "BEnumRange.DEFAULT",
    flags = 8
  )
})
public class BEnumConstantBlock
  extends BConstantBlock
{

////////////////////////////////////////////////////////////////
// Property - Value
////////////////////////////////////////////////////////////////

  public BStatusEnum getValue() { return (BStatusEnum)get(value); }
  public void setValue(BStatusEnum v) { set(value, v, null); }
  public static final Property value = newProperty(8, new BStatusEnum(), null);

////////////////////////////////////////////////////////////////
// Property - EnumRange
////////////////////////////////////////////////////////////////

  public BEnumRange getEnumRange() { return (BEnumRange)get(enumRange); }
  public void setEnumRange(BEnumRange v) { set(enumRange, v, null); }
  public static final Property enumRange = newProperty(8, BEnumRange.DEFAULT, null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumConstantBlock.class);

////////////////////////////////////////////////////////////////
// Overrides
////////////////////////////////////////////////////////////////

  @Override
  public void changed(Property p, Context cx)
  {
    // Clearing the cache on an enumRange change makes the next getSlotFacets call rebuild the
    // facets from the new range. Changes to other properties leave the cache as it is.
    if(p.equals(enumRange))
      facets = null;
    super.changed(p, cx);
  }
  
  @Override
  public BFacets getSlotFacets(Slot s)
  {
    // Only the value slot gets enum facets. They are built once per range and reused until changed
    // clears them.
    if(s.equals(value))
    {
      if(facets == null)
        facets = BFacets.makeEnum(getEnumRange());
      return facets;
    }
    return super.getSlotFacets(s);
  }
  
  @Override
  public BValue getActionParameterDefault(Action action)
  {
    // For the set action, the default argument is ordinal 0 within the current range, so the
    // argument carries the range's tags.
    if(action == set)
    {
      BEnum range =  BDynamicEnum.make(0, getEnumRange());
      return range;
    }
    return super.getActionParameterDefault(action);
  }

////////////////////////////////////////////////////////////////
// BConstantBlock
////////////////////////////////////////////////////////////////

  @Override
  protected BStatusValue getVal()
  {
    // Bridges the base class's generic status-value accessor to the typed value property.
    return getValue();
  }

  @Override
  protected void setVal(BStatusValue val)
  {
    // The cast requires a BStatusEnum; any other status value type fails with a
    // ClassCastException.
    setValue((BStatusEnum)val);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private BFacets facets;
}
