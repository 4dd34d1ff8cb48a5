package com.tridium.event.filters;

import javax.baja.event.BEvent;
import javax.baja.event.BEventFilter;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BComponentEventIdFilter is a filter which filters
 * based on the event ID of a BComponentEvent
 * carried as the event value.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "eventId",
  type = "BDynamicEnum",
  defaultValue = "BDynamicEnum.make(0, BEnumRange.make(BComponentEvent.getIdStrings()))",
  flags = 8
)
public class BComponentEventIdFilter
  extends BEventFilter
{
/*+ ------------ BEGIN AX ------------ */
////////////////////////////////////////////////////////////////
// eventId Property
////////////////////////////////////////////////////////////////

  /**
   * Slot for the eventId property.
   * @see #getEventId
   * @see #setEventId
   */
  public static final Property eventId = newProperty(8, BDynamicEnum.make(0, BEnumRange.make(BComponentEvent.getIdStrings())), null);

  /**
   * Get the eventId property.
   * @see #eventId
   */
  public BDynamicEnum getEventId() { return (BDynamicEnum)get(eventId); }

  /**
   * Set the eventId property.
   * @see #eventId
   */
  public void setEventId(BDynamicEnum v) { set(eventId, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override public Type getType() { return TYPE; }
  /**
   * The eventId range is built from BComponentEvent.getIdStrings(), so an ordinal here matches a
   * component event id.
   */
  public static final Type TYPE = Sys.loadType(BComponentEventIdFilter.class);
  /*+ ------------ END AX ------------ */

  public BComponentEventIdFilter()
  {
  }

  /**
   * The ordinal is wrapped in the default value's range, so the enum shows the component event id
   * names. An ordinal outside that range is still stored as given.
   */
  public static BComponentEventIdFilter make(final int eventId)
  {
    BComponentEventIdFilter filter = new BComponentEventIdFilter();
    filter.setEventId(BDynamicEnum.make(eventId, ((BDynamicEnum)BComponentEventIdFilter.eventId.getDefaultValue()).getRange()));
    return filter;
  }


  ////////////////////////////////////////////////////////////////
  // Process
  ////////////////////////////////////////////////////////////////

  @Override
  public void doProcess(BEvent event)
  {
    // Events with a null value, or a value that is not a BComponentEvent, are dropped and never
    // passed on.
    if (event.getValue() != null && event.getValue().getType().is(BComponentEvent.TYPE))
    {
      BComponentEvent cEvent = (BComponentEvent)event.getValue();
      // The match is on the ordinal only, so it depends on the range order following the
      // BComponentEvent id numbering.
      if (cEvent.getId() == getEventId().getOrdinal())
      {
        fireEvent(event);
      }
    }
  }
}
