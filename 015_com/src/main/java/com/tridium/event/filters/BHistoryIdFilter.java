package com.tridium.event.filters;

import javax.baja.event.BEvent;
import javax.baja.event.BEventFilter;
import javax.baja.history.BHistoryEvent;
import javax.baja.history.BHistoryId;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistoryIdFilter is a filter which filters
 * based on the history id property of a BHistoryEvent.
 * An event without a history id matches BHistoryId.NULL.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "historyId",
  type = "BHistoryId",
  defaultValue = "BHistoryId.DEFAULT",
  flags = 8
)
public class BHistoryIdFilter
  extends BEventFilter
{
/*+ ------------ BEGIN AX ------------ */
////////////////////////////////////////////////////////////////
// historyId Property
////////////////////////////////////////////////////////////////

  /**
   * Slot for the historyId property.
   * @see #getHistoryId
   * @see #setHistoryId
   */
  public static final Property historyId = newProperty(8, BHistoryId.DEFAULT, null);

  /**
   * Get the historyId property.
   * @see #historyId
   */
  public BHistoryId getHistoryId() { return (BHistoryId)get(historyId); }

  /**
   * Set the historyId property.
   * @see #historyId
   */
  public void setHistoryId(BHistoryId v) { set(historyId, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override public Type getType() { return TYPE; }
  /**
   * The default is BHistoryId.DEFAULT. Events with no history id match only when the filter is set
   * to BHistoryId.NULL.
   */
  public static final Type TYPE = Sys.loadType(BHistoryIdFilter.class);
/*+ ------------ END AX ------------ */

  public BHistoryIdFilter()
  {
  }

  /**
   * The history id is stored as given. Matching uses equals, not identity.
   */
  public static BHistoryIdFilter make(final BHistoryId historyId)
  {
    BHistoryIdFilter filter = new BHistoryIdFilter();
    filter.setHistoryId(historyId);
    return filter;
  }


  ////////////////////////////////////////////////////////////////
  // Process
  ////////////////////////////////////////////////////////////////

  @Override
  public void doProcess(BEvent event)
  {
    if (event.getValue() != null && event.getValue().getType().is(BHistoryEvent.TYPE))
    {
      BHistoryEvent hEvent = (BHistoryEvent)event.getValue();
      // A missing history id is mapped to BHistoryId.NULL, so a filter can select events that
      // carry no history.
      if (hEvent.getHistoryId() == null)
      {
        if (getHistoryId().equals(BHistoryId.NULL))
        {
          fireEvent(event);
        }
      }
      else if (hEvent.getHistoryId().equals(getHistoryId()))
      {
        fireEvent(event);
      }
    }
  }
}
