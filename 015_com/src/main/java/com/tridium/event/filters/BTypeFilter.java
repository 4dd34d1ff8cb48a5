/*
 * Passes on events whose value is of a configured type or a type derived from it. The typeSpec
 * property defaults to the BStruct type spec and is resolved again for each event in doProcess, so
 * a change applies from the next event on. Events whose value is null never pass.
 */
package com.tridium.event.filters;

import javax.baja.event.BEvent;
import javax.baja.event.BEventFilter;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BTypeFilter passes on events whose value is of the configured type.
 */
@NiagaraType
@NiagaraProperty(
  name = "typeSpec",
  type = "BTypeSpec",
  defaultValue = "BStruct.TYPE.getTypeSpec()",
  flags = 8

)
public class BTypeFilter
  extends BEventFilter
{
/*+ ------------ BEGIN AX ------------ */
////////////////////////////////////////////////////////////////
// typeSpec Property
////////////////////////////////////////////////////////////////

  /**
   * Slot for the typeSpec property.
   * @see #getTypeSpec
   * @see #setTypeSpec
   */
  public static final Property typeSpec = newProperty(8, BStruct.TYPE.getTypeSpec(), null);

  /**
   * Get the typeSpec property.
   * @see #typeSpec
   */
  public BTypeSpec getTypeSpec() { return (BTypeSpec)get(typeSpec); }

  /**
   * Set the typeSpec property.
   * @see #typeSpec
   */
  public void setTypeSpec(BTypeSpec v) { set(typeSpec, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeFilter.class);
/*+ ------------ END AX ------------ */

  public BTypeFilter() { }

  /**
   * Convenience overload that turns a Type into its type spec and delegates to the spec-based
   * factory below.
   */
  public static BTypeFilter make(final Type type)
  {
    return make(type.getTypeSpec());
  }

  /**
   * Builds a filter for the given spec; the spec is stored as given and resolved only when an
   * event is processed.
   */
  public static BTypeFilter make(final BTypeSpec typeSpec)
  {
    final BTypeFilter filter = new BTypeFilter();
    filter.setTypeSpec(typeSpec);
    return filter;
  }

////////////////////////////////////////////////////////////////
// Process
////////////////////////////////////////////////////////////////

  @Override
  public void doProcess(final BEvent event)
  {
    // A null value has no type to test, so such events are dropped here.
    if (event.getValue() != null)
    {
      // Type.is accepts the resolved type or any subtype, so a value whose type extends the
      // configured type also passes.
      if(event.getValue().getType().is(getTypeSpec().getResolvedType()))
      {
        fireEvent(event);
      }
    }
  }
}
