/*
 * Base for components that filter records before they leave through an export marker, holding the
 * shared state each filter reports: the id of the marker most recently passed, a count of records
 * sent in a replay, and a delay between messages. Subclasses implement doSendSince to replay older
 * records. The expected order inside a replay is: take lock, call resetCounter, increment counter
 * per fired record, call interMessageSleep after each one, then copy counter into the count
 * property once at the end. Asynchronous actions on every filter are routed through the schema
 * service.
 */
package com.norderio.jsonToolkit.exportMarker.filter;

import com.norderio.jsonToolkit.exportMarker.BJsonExportMarker;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "currentExportId",
    type = "String",
    defaultValue = "BString.DEFAULT",
    flags = 65611
  ),
  @NiagaraProperty(
    name = "count",
    type = "int",
    defaultValue = "0",
    flags = 65603)
  ,
  @NiagaraProperty(
    name = "interMessageDelay",
    type = "BRelTime",
    defaultValue = "BRelTime.makeSeconds(0)",
    facets = @Facet(name = "BFacets.MIN", value = "BRelTime.make(0)"),
    flags = 4
  )})
@NiagaraAction(
  name = "sendSince",
  parameterType = "BAbsTime",
  defaultValue = "BAbsTime.DEFAULT",
  flags = 280)
public abstract class BAbstractExportMarkerFilter extends BComponent {
  /*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/
/*@formatter:off*/

  /*@including(false)*/ public String getCurrentExportId() { return getString(currentExportId); }
  /*@including(false)*/ public void setCurrentExportId(String val) { setString(currentExportId, val, null); }

  //region Property "currentExportId"
  public static final Property currentExportId = newProperty(65611, BString.DEFAULT, null);
  //endregion Property "currentExportId"

  /*@including(false)*/ public int getCount() { return getInt(count); }
  /*@including(false)*/ public void setCount(int val) { setInt(count, val, null); }

  //region Property "count"
  public static final Property count = newProperty(65603, 0, null);
  //endregion Property "count"

  /*@including(false)*/ public BRelTime getInterMessageDelay() { return (BRelTime)get(interMessageDelay); }
  /*@including(false)*/ public void setInterMessageDelay(BRelTime val) { set(interMessageDelay, val, null); }

  //region Property "interMessageDelay"
  public static final Property interMessageDelay = newProperty(4, BRelTime.makeSeconds(0), BFacets.make("min",BRelTime.make(0)));
  //endregion Property "interMessageDelay"

  /*@including(false)*/ public void sendSince(BAbsTime p) { invoke(sendSince, p, null); }
  public static final Action sendSince = newAction(280, BAbsTime.DEFAULT, null);
  //endregion Action "sendSince"

/*@formatter:on*/
  /*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE -------------------------------------------------------------- +*/

//region Type
@SuppressWarnings("all")
  public abstract void doSendSince(BAbsTime p);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractExportMarkerFilter.class);
//endregion Type

  /**
   * Sleeps for the configured inter message delay, if any.
   */
  void interMessageSleep() {
    // The default delay of zero skips sleeping entirely, and the property facet sets a minimum of
    // zero.
    if (getInterMessageDelay().getMillis() > 0)
      try {
        // Blocks the calling thread, so with a 2 second delay a replay of 10 records takes at
        // least 20 seconds.
        Thread.sleep(getInterMessageDelay().getMillis());
      } catch (InterruptedException noGoInterrupting) {
        // An interrupt only cuts this one pause short; it is logged and the caller carries on with
        // the next record.
        log.log(Level.WARNING, "During interMessage sleep", noGoInterrupting);
      }
  }

  /**
   * Records the id against this publisher to indicate that this export marker is current.
   * @param marker currently active.
   */
  void updateActiveId(BJsonExportMarker marker) {
    // Overwritten for each passed record, so the property shows only the latest marker's id, which
    // may be empty in modes that do not check it.
    setCurrentExportId(marker.getId());
    if (log.isLoggable(Level.FINE))
      log.fine("Current Id " + marker.getId());
  }

  /**
   * Posts async actions through the json schema service.
   */
  public IFuture post(Action action, BValue arg, Context context) {
    // Hands the action, argument and context to the schema service with this filter as the target,
    // instead of the component's own post.
    return BJsonSchemaService.post(this, action, arg, context);
  }

  void resetCounter() {
    // Clears the working counter and the visible count together so a new replay starts from zero.
    counter = 0;
    setCount(counter);
  }

  // Working total kept as a plain field and written to the count property only through setCount,
  // so the property changes once per batch rather than once per record.
  int counter;
  // Monitor that subclasses hold for a whole replay, so two replays on one filter cannot
  // interleave.
  final Object lock = new Object();
  // Shares the export marker's logger, so filter and marker messages appear under one logger.
  protected static final Logger log = BJsonExportMarker.log;
}
