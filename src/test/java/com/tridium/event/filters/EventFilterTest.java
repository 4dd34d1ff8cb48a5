package com.tridium.event.filters;

import static org.junit.Assert.*;

import com.tridium.event.BEventSourceFolder;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.event.BEvent;
import javax.baja.event.BEventFilter;
import javax.baja.history.BHistoryEvent;
import javax.baja.history.BHistoryId;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Subscriber;
import javax.baja.util.BFolder;

import org.junit.Test;

public class EventFilterTest
{
  @Test
  public void componentEventFilters()
  {
    BComponentEvent changed = new BComponentEvent(BComponentEvent.PROPERTY_CHANGED, new BFolder(), null, null);
    BEventFilter id = BComponentEventIdFilter.make(BComponentEvent.PROPERTY_CHANGED);
    assertTrue(passes(id, changed));
    assertFalse(passes(id, new BComponentEvent(BComponentEvent.PROPERTY_ADDED, new BFolder(), null, null)));
    assertFalse(passes(id, new BAlarmRecord()));

    BEventFilter type = BComponentEventSourceTypeFilter.make(BFolder.TYPE.getTypeSpec());
    assertTrue(passes(type, changed));
    assertTrue(passes(type, new BComponentEvent(0, new BEventSourceFolder(), null, null)));
    assertFalse(passes(type, new BComponentEvent(0, new BComponent(), null, null)));
  }

  @Test
  public void historyEventFilters()
  {
    BHistoryId temp = BHistoryId.make("/demo/temp");
    BHistoryEvent appended = new BHistoryEvent(BHistoryEvent.APPENDED, temp);
    BHistoryEvent opened = new BHistoryEvent(BHistoryEvent.OPENED, null);
    BEventFilter id = BHistoryEventIdFilter.make(BHistoryEvent.APPENDED);
    assertTrue(passes(id, appended));
    assertFalse(passes(id, new BHistoryEvent(BHistoryEvent.CREATED, temp)));
    assertFalse(passes(id, new BAlarmRecord()));

    BEventFilter history = BHistoryIdFilter.make(BHistoryId.make("/demo/temp"));
    assertTrue(passes(history, appended));
    assertFalse(passes(history, new BHistoryEvent(BHistoryEvent.APPENDED, BHistoryId.make("/demo/flow"))));
    assertFalse(passes(history, opened));
    // the default (null) history id selects the events of the whole database
    assertTrue(passes(new BHistoryIdFilter(), opened));
    assertFalse(passes(new BHistoryIdFilter(), appended));
  }

  @Test
  public void typeFilterMatchesSubtypes()
  {
    assertTrue(passes(new BTypeFilter(), new BAlarmRecord()));
    assertFalse(passes(new BTypeFilter(), new BComponentEvent(0, new BFolder(), null, null)));
    assertFalse(passes(BTypeFilter.make(BAlarmRecord.TYPE), new BStruct()));
  }

  @Test
  public void bqlFilterParsesOnStartAndOnChange()
  {
    BAlarmRecord urgent = new BAlarmRecord();
    urgent.setPriority(10);
    BBqlEventFilter f = BBqlEventFilter.make("value.priority < 100");
    f.start();
    assertEquals(BStatus.ok, f.getStatus());
    assertTrue(passes(f, urgent));
    assertFalse(passes(f, new BAlarmRecord()));

    f.setQueryText("value.priority <");
    assertTrue(f.getStatus().isFault());
    assertFalse(passes(f, urgent));
    f.setQueryText("value.priority > 100");
    assertTrue(passes(f, new BAlarmRecord()));
  }

  /** Does the filter pass on an event carrying the value. */
  private static boolean passes(BEventFilter filter, BValue value)
  {
    boolean[] fired = new boolean[1];
    Subscriber s = Subscriber.make(e -> fired[0] = true);
    s.subscribe(filter);
    BEvent event = new BEvent();
    event.setValue(value.newCopy());
    filter.doProcess(event);
    s.unsubscribeAll();
    return fired[0];
  }
}
