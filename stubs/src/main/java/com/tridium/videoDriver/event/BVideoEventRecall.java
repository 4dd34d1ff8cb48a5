// Stand-in for the video-driver core's recorded-event recall (videoDriver module absent): the retrieveEvents action, and topics telling the events found or the failure.
package com.tridium.videoDriver.event;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BVector;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BVideoEventRecall
  extends BComponent
{
  public static final Action retrieveEvents = newAction(Flags.ASYNC, new BRetrieveActionParam(), null);
  public void retrieveEvents(BRetrieveActionParam p) { invoke(retrieveEvents, p, null); }

  /** Fired with a vector of the events found. */
  public static final Topic eventsRetrieved = newTopic(0, null);

  /** Fired with the request that failed. */
  public static final Topic retrieveFailed = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoEventRecall.class);

  /** The driver looks the events up; none here. */
  public void doRetrieveEvents(BRetrieveActionParam param) { eventListRetrieved(new BVideoEvent[0], param); }

  public void eventListRetrieved(BVideoEvent[] events, BRetrieveActionParam param)
  {
    BVector v = new BVector();
    for (int i = 0; i < events.length; i++) v.add("event" + i, events[i]);
    fire(eventsRetrieved, v, null);
  }

  public void fireRetrieveFailed(BRetrieveActionParam param) { fire(retrieveFailed, param, null); }
}
