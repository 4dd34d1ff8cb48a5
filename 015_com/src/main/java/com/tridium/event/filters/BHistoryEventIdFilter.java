/*
 * Passes on only events whose value is a BHistoryEvent carrying one chosen event id. The eventId
 * property is a dynamic enum over thirteen tags, from created through configChanged, and its
 * ordinal is compared with the numeric id of each history event. The make factory reuses the range
 * of the property's default, so built filters and configured ones map ordinals to the same tags.
 */
package com.tridium.event.filters;

import javax.baja.event.BEvent;
import javax.baja.event.BEventFilter;
import javax.baja.history.BHistoryEvent;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistoryEventIdFilter is a filter which filters
 * based on the event Id of a BHistoryEvent
 * carried as the event value.
 *
 */
@NiagaraType
@NiagaraProperty(
  name         = "eventId",
  type         = "BDynamicEnum",
  defaultValue = "BDynamicEnum.make(0, BEnumRange.make(new String[] { \"created\", \"deleted\", \"appended\", \"updated\", \"clearedAllRecords\", \"clearedOldRecords\", " + "\"renamed\", \"resized\", \"dbOpened\", \"dbClosed\", \"dbFlushed\", \"dbSaved\", \"configChanged\" }))",
  flags = 8
)
public class BHistoryEventIdFilter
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
  public static final Property eventId = newProperty(8, BDynamicEnum.make(0, BEnumRange.make(new String[] { "created", "deleted", "appended", "updated", "clearedAllRecords", "clearedOldRecords", "renamed", "resized", "dbOpened", "dbClosed", "dbFlushed", "dbSaved", "configChanged" })), null);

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

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryEventIdFilter.class);
/*+ ------------ END AX ------------ */

  public BHistoryEventIdFilter()
  {
  }

  /**
   * Builds a filter from a raw id by pairing it with the range of the eventId default; for example
   * make(2) yields the tag appended, the third entry counting from zero.
   */
  public static BHistoryEventIdFilter make(final int eventId)
  {
    BHistoryEventIdFilter filter = new BHistoryEventIdFilter();
    filter.setEventId(BDynamicEnum.make(eventId, ((BDynamicEnum)BHistoryEventIdFilter.eventId.getDefaultValue()).getRange()));
    return filter;
  }


  ////////////////////////////////////////////////////////////////
  // Process
  ////////////////////////////////////////////////////////////////

  @Override
  public void doProcess(BEvent event)
  {
    // Events with no value, or whose value is not a BHistoryEvent, are dropped here; the type test
    // makes the cast below valid.
    if (event.getValue() != null && event.getValue().getType().is(BHistoryEvent.TYPE))
    {
      BHistoryEvent hEvent = (BHistoryEvent)event.getValue();
      // Only the ordinal is compared, never the tag text, so a history event with id 2 passes when
      // eventId is appended and is dropped for every other choice.
      if (hEvent.getId() == getEventId().getOrdinal())
      {
        fireEvent(event);
      }
    }
  }
}
