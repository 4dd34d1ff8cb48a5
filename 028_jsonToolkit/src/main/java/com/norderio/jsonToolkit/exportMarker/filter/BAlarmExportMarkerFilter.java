/*
 * Filters alarm records by mode and fires those that pass on the out topic, counting each one and
 * pausing for the configured delay between them. Live alarms arrive through the in action; in the
 * two marker modes the alarm's first source ord is resolved to an alarm source extension, and an
 * export marker is looked for on that extension's parent. The markedWithId mode also rejects
 * markers with an empty id. doSendSince replays open alarms from the station's alarm database
 * whose timestamp is at or after a given time, feeding each through the same in action so that
 * replayed and live alarms are filtered alike.
 */
package com.norderio.jsonToolkit.exportMarker.filter;

import com.norderio.jsonToolkit.exportMarker.BJsonExportMarker;

import java.io.IOException;
import java.util.logging.Level;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.naming.BOrd;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "mode",
    type = "BAlarmFilterMode",
    defaultValue = "BAlarmFilterMode.DEFAULT")
})
@NiagaraAction(
  name = "in",
  parameterType = "BAlarmRecord",
  defaultValue = "new BAlarmRecord()",
  flags = 2056)
@NiagaraTopic(
  name = "out",
  eventType = "BAlarmRecord",
  flags = 8
)

public class BAlarmExportMarkerFilter extends BAbstractExportMarkerFilter {
/*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/
/*@formatter:off*/

  /*@including(false)*/ public BAlarmFilterMode getMode() { return (BAlarmFilterMode)get(mode); }
  /*@including(false)*/ public void setMode(BAlarmFilterMode val) { set(mode, val, null); }

  //region Property "mode"
  public static final Property mode = newProperty(0, BAlarmFilterMode.DEFAULT, null);
  //endregion Property "mode"

  /*@including(false)*/ public void in(BAlarmRecord p) { invoke(in, p, null); }
  public static final Action in = newAction(2056, new BAlarmRecord(), null);
  //endregion Action "in"

  /*@including(false)*/ public void fireOut(BAlarmRecord event) { fire(out, event, null); }

  //region Topic "out"
  public static final Topic out = newTopic(8, null);
  //endregion Topic "out"

//region Type
@SuppressWarnings("all")
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmExportMarkerFilter.class);
//endregion Type

/*@formatter:on*/
/*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE -------------------------------------------------------------- +*/


  @Override public void doSendSince(BAbsTime since) {
    // Replays requested while the component is not running are ignored.
    if (!isRunning()) return;
    // Replay is refused in passAll mode and only logged as a warning.
    if (getMode() == BAlarmFilterMode.passAll) {
      log.warning("Alarm boost not supported in mode " + BAlarmFilterMode.passAll.getTag());
      return;
    }
    // The alarm service is looked up on each replay rather than kept in a field.
    final BAlarmService alarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
    // Holding the base class lock makes a second replay wait until the first has finished
    // iterating.
    synchronized (lock) { // no double boost at same time
      resetCounter();
      // Try-with-resources closes both the connection and the cursor, even when an IOException
      // ends the loop early.
      try (final AlarmDbConnection conn = alarmService.getAlarmDb().getDbConnection(null)) {
        // Only alarms that are still open are considered, not the full alarm history.
        try (Cursor<BAlarmRecord> almCursor = conn.getOpenAlarms()) {
          while (almCursor.next()) {
            BAlarmRecord record = almCursor.get();
            if (log.isLoggable(Level.FINEST))
              log.finest("Considering send boost for old alarm " + record);
            // The bound is inclusive: an alarm whose timestamp equals since is replayed, and
            // earlier ones are skipped.
            if (record.getTimestamp().isAfter(since) || record.getTimestamp().equals(since)) {
              // Routed through the in action, so each replayed alarm gets the same mode filtering,
              // counting and delay as a live one.
              in(record);
            }
          }
        }
      } catch (IOException ie) {
        // An I/O failure ends the replay early and is only logged.
        log.log(Level.WARNING, "Historic Alarm Sending", ie);
      } finally {
        // Publishes the number fired so far, including after a failure.
        setCount(counter);
      }
    }
  }

  public void doIn(BAlarmRecord record) {
    if (!isRunning()) return;
    if (log.isLoggable(Level.FINEST))
      log.finest(getName() + " considering new alarm: " + record);
    try {
      // Switching on the ordinal lets the int constants of the enum serve as case labels.
      switch (getMode().getOrdinal()) {
        case BAlarmFilterMode.BLOCK_ALL:
          // blockAll drops every record.
          return;
        case BAlarmFilterMode.PASS_ALL:
          // passAll fires with no marker lookup at all.
          fireRecord(record);
          break;
        // marked needs a marker on the source's parent but accepts it even with an empty id.
        case BAlarmFilterMode.MARKED:{
          BJsonExportMarker marker = getMarker(record);
          if (marker != null) {
            updateActiveId(marker);
            fireRecord(record);
          }
          break;
        }
        // Reached for markedWithId, ordinal 0, where checkInvalidId throws on an empty id, so the
        // record is dropped before it fires.
        default: {
          BJsonExportMarker marker = getMarker(record);
          if (marker != null) {
            marker.checkInvalidId();
            updateActiveId(marker);
            fireRecord(record);
          }
          break;
        }
      }
    } catch (ExportMarkerIdInvalidException | ExportMarkerNotFoundException | BajaRuntimeException noIdOnMarker) {
      log.log(Level.FINE, getName() + " Filtered alarm", noIdOnMarker);
    }
  }

  private void fireRecord(BAlarmRecord record) {
    fireOut(record);
    // Only fired records are counted, so filtered alarms never change the count.
    counter++;
    // The delay follows every fired alarm, including live ones, so in passAll with a 1 second
    // delay each alarm holds the calling thread for a second.
    interMessageSleep();
  }

  private static BJsonExportMarker getMarker(BAlarmRecord record)
    throws ExportMarkerNotFoundException {
    // Only the first ord in the alarm's source list is used.
    BOrd ord = record.getSource().get(0);
    if (log.isLoggable(Level.FINEST))
      log.finest("Found ord of: " + ord);
    BComponent parent;
    try {
      // Resolved against the running station; an ord that cannot be resolved is turned into
      // ExportMarkerNotFoundException below.
      BComponent alarmExt = (BComponent)ord.get(Sys.getStation());
      // Alarms from anything other than an alarm source extension cannot carry a marker.
      if (! (alarmExt instanceof BAlarmSourceExt)) {
        throw new ExportMarkerNotFoundException("Export Markers cannot be applied to this Alarm Source: " + alarmExt.getType());
      }
      // The marker is searched on the extension's parent, for example the control point that owns
      // the extension.
      parent = (BComponent)((BAlarmSourceExt)alarmExt).getParent();
      if (log.isLoggable(Level.FINEST))
        log.finest("Found parent to be: " + parent.getSlotPath());
    } catch (UnresolvedException ue) {
      throw new ExportMarkerNotFoundException("Filtering Alarm: cannot find source object " + record, ue);
    }
    BJsonExportMarker[] markers = parent
      .getChildren(BJsonExportMarker.class);
    // Absence of a marker is reported by throwing, so the caller receives either a marker or an
    // exception.
    if (markers.length == 0) {
      if (log.isLoggable(Level.FINE))
        log.fine("Filtering Alarm: No Export Marker found on alarm source");
      throw new ExportMarkerNotFoundException("Filtering Alarm: No Id found on export marker, source point is not registered.");
    }
    // Only the first marker is used; the export marker itself refuses to register when one parent
    // holds more than one marker.
    return markers[0];
  }

  @Override public BIcon getIcon() {
    // The standard alarm service icon is shown with the same export badge the marker uses.
    return BJsonExportMarker.addExportBadge(BIcon.std("navOnly/alarmService.png"));
  }

}
