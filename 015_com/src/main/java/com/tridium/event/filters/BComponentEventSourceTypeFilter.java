/*
 * Passes on only those events whose value is a BComponentEvent raised by a source component of a
 * configured type. The typeSpec property holds the wanted type, and doProcess resolves it again
 * for every event, so a change to the property applies from the next event on. Events with a null
 * value, or with a value that is not a BComponentEvent, are dropped before the source type is
 * checked.
 */
package com.tridium.event.filters;

import javax.baja.event.BEvent;
import javax.baja.event.BEventFilter;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BComponentEventSourceTypeFilter is a filter which filters
 * based on the component type of the sourceComponent
 * of a BComponentEvent.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "typeSpec",
  type = "BTypeSpec",
  defaultValue = "BValue.TYPE.getTypeSpec()",
  flags = 8,
  facets = @Facet("BFacets.make(BFacets.TARGET_TYPE, BString.make(\"baja:Component\"))")
)
public class BComponentEventSourceTypeFilter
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
  public static final Property typeSpec = newProperty(8, BValue.TYPE.getTypeSpec(), BFacets.make("targetType", BString.make("baja:Component")));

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
 @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentEventSourceTypeFilter.class);
 /*+ ------------ END AX ------------ */

  public BComponentEventSourceTypeFilter()
  {
  }

  /**
   * Builds a filter for the given type spec; the spec is only stored here and is not resolved
   * until events are processed in doProcess.
   */
  public static BComponentEventSourceTypeFilter make(final BTypeSpec typeSpec)
  {
    BComponentEventSourceTypeFilter filter = new BComponentEventSourceTypeFilter();
    filter.setTypeSpec(typeSpec);
    return filter;
  }


  ////////////////////////////////////////////////////////////////
  // Process
  ////////////////////////////////////////////////////////////////

  @Override
  public void doProcess(BEvent event)
  {
    // The null check comes first so getType is never called on a missing value, and the type test
    // makes the cast below safe to perform.
    if (event.getValue() != null && event.getValue().getType().is(BComponentEvent.TYPE))
    {
      BComponentEvent bEvent = (BComponentEvent)event.getValue();
      // Type.is accepts the resolved type itself or any type derived from it, so a source whose
      // type extends the configured type also passes; with the default BValue spec, any source
      // whose type is a BValue matches.
      if (bEvent.getSourceComponent().getType().is(getTypeSpec().getResolvedType()))
      {
        fireEvent(event);
      }
    }
  }
}
