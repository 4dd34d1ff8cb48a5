/*
 * Turns each received event into an alert raised through an AlarmSupport helper, carrying the
 * event's id, source and value as alarm facets. The helper is created in started() from the
 * alarmClass property and is shared with eventReceived and changed. Later edits to alarmClass are
 * pushed into the existing helper only while the component is running. Acknowledging an alarm does
 * nothing beyond returning TRUE.
 */
package com.tridium.event.recipients;

import java.util.logging.Level;

import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.event.BEvent;
import javax.baja.event.BEventRecipient;
import javax.baja.event.BEventService;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Event recipient will send event to the local stations
 * alarm service.
 */

@NiagaraType

@NiagaraProperty(
  name        = "alarmClass",
  type        = "String",
  defaultValue= "defaultAlarmClass",
  facets      = @Facet("BFacets.make(" +
                         "BFacets.FIELD_EDITOR, " +
                         "BString.make(\"alarm:AlarmClassFE\"), " +
                         "BFacets.UX_FIELD_EDITOR, " +
                         "BString.make(\"alarm:AlarmClassEditor\"))"
  )
)
public class BAlarmRecipient extends BEventRecipient
  implements BIAlarmSource
{

  /**
   * Slot for the {@code alarmClass} property.
   * Alarm Class
   * @see BAlarmRecipient#getAlarmClass
   * @see BAlarmRecipient#setAlarmClass
   */
  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", BFacets.make(BFacets.FIELD_EDITOR, BString.make("alarm:AlarmClassFE"), BFacets.UX_FIELD_EDITOR, BString.make("alarm:AlarmClassEditor")));

  /**
   * Get the {@code alarmClass} property.
   * Alarm Class
   * @see BAlarmRecipient#alarmClass
   */
  public String getAlarmClass() { return getString(alarmClass); }

  /**
   * Set the {@code alarmClass} property.
   * Alarm Class
   * @see BAlarmRecipient#alarmClass
   */

  public void setAlarmClass(String v) { setString(alarmClass, v, null); }

////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////

  /**
   * Get the {@code Type} instance.
   */
  @Override
public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAlarmRecipient.class);

  @Override
  public void eventReceived(BEvent event) 
  {
    try
    {
      // Each fact is converted with toDataValue and stored under the EVENT_ID, EVENT_SOURCE and
      // EVENT_VALUE keys, so the alert can be traced back to the event that caused it.
      BFacets alarmFacets =
        BFacets.make(EVENT_ID,     event.getUuid().toDataValue(),
                     EVENT_SOURCE, event.getSource().toDataValue(),
                     EVENT_VALUE,  event.getValue().toDataValue());

      // If an event arrives before started() has run, support is still null; the resulting
      // exception is caught below and logged rather than passed to the caller.
      support.newAlert(alarmFacets);
    }
    catch(Exception e)
    {
      // Any failure is logged at SEVERE with its cause and the event is dropped, so the caller
      // never sees an exception.
      BEventService.log.log(Level.SEVERE, "Unable to generate alarm.", e);
    }
  }

  /**
   * Acknowledgement is accepted unconditionally and the record argument is ignored.
   */
  @Override
public BBoolean ackAlarm(BAlarmRecord nothing) { return BBoolean.TRUE; }

  @Override
public void started()
  {
    // The helper reads the alarm class at this moment, which is why changed() must forward later
    // edits.
    support = new AlarmSupport(this, getAlarmClass());
  }

/**
 * @inheritDoc
 *
 * If property is AlarmClass, will update alarm class.
 */
@Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    // Changes before start are ignored, since started() picks up the current alarmClass value when
    // it builds the helper.
    if (!isRunning()) return;

    if (p.equals(alarmClass) && support != null)
      support.setAlarmClass(getAlarmClass());
  }

  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.make(BIcon.std("alarm.png"), BIcon.make("module://event/icons/eventBadge.png"));

   //event recipient properties sent with the alarm.
  public static final String EVENT_ID     = "eventId";
  public static final String EVENT_VALUE  = "eventValue";
  public static final String EVENT_SOURCE = "eventSource";

  /**
   * Null until started() runs; written there and read by eventReceived and changed.
   */
  protected AlarmSupport support;
}
