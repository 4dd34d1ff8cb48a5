package com.norderio.jsonToolkit.exportMarker;

import com.norderio.jsonToolkit.exportMarker.filter.ExportMarkerIdInvalidException;
import com.norderio.jsonToolkit.exportMarker.filter.ExportMarkerNotFoundException;
import com.norderio.jsonToolkit.outbound.schema.subscription.SubscriptionEventFilter;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.FilterResult;
import com.norderio.jsonToolkit.util.ParentLegal;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BIcon;
import javax.baja.sys.BNumber;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The Export Marker:
 * <ul>
 *     <li>Stores the Uuid used to identify points to the outside world.</li>
 *     <li>Tracks whether the uuid can be overwritten <sup>*</sup></li>
 *     <li>Classes which expose data to the outside world will delegate their identity
 *     to an export marker e.g. Control Points, Alarm Source Extension.</li>
 * </ul>
 *
 *  <sup>*</sup>: Localised station changes can be written simply to the property if desired.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "id", type = "String", defaultValue = "BString.DEFAULT", facets ={},
    flags = 65),
  @NiagaraProperty(name = "sendHistorySince", type = "BAbsTime", defaultValue = "BAbsTime.DEFAULT",
    flags = 69),
  @NiagaraProperty(name = "sendAlarmSince", type = "BAbsTime", defaultValue = "BAbsTime.DEFAULT",
    flags = 69),
  @NiagaraProperty(name = "platformWritable",
    type = "boolean", defaultValue = "false", facets = {})
})
@NiagaraActions(
{
  @NiagaraAction(name = "resetId", flags = 384),
  @NiagaraAction(name = "forceSetId", parameterType = "BString", defaultValue = "BString.DEFAULT",
    flags = 388)
})

public class BJsonExportMarker extends BComponent implements SubscriptionEventFilter
{
  /*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/
/*@formatter:off*/

  /*@including(false)*/ public String getId() { return getString(id); }
  /*@including(false)*/ public void setId(String val) { setString(id, val, null); }
  //region Property "id"
  public static final Property id = newProperty(65, BString.DEFAULT, null);
  //endregion Property "id"

  /*@including(false)*/ public BAbsTime getSendHistorySince() { return (BAbsTime)get(sendHistorySince); }
  /*@including(false)*/ public void setSendHistorySince(BAbsTime val) { set(sendHistorySince, val, null); }

  //region Property "sendHistorySince"
  public static final Property sendHistorySince = newProperty(69, BAbsTime.DEFAULT, null);
  //endregion Property "sendHistorySince"

  /*@including(false)*/ public BAbsTime getSendAlarmSince() { return (BAbsTime)get(sendAlarmSince); }
  /*@including(false)*/ public void setSendAlarmSince(BAbsTime val) { set(sendAlarmSince, val, null); }

  //region Property "sendAlarmSince"
  public static final Property sendAlarmSince = newProperty(69, BAbsTime.DEFAULT, null);
  //endregion Property "sendAlarmSince"

  /*@including(false)*/ public boolean getPlatformWritable() { return getBoolean(platformWritable); }
  /*@including(false)*/ public void setPlatformWritable(boolean val) { setBoolean(platformWritable, val, null); }

  //region Property "platformWritable"
  public static final Property platformWritable = newProperty(0, false, null);
  //endregion Property "platformWritable"

  /*@including(false)*/ public void resetId() { invoke(resetId, null, null); }
  public static final Action resetId = newAction(384, null);
  //endregion Action "resetId"

  /*@including(false)*/ public void forceSetId(BString p) { invoke(forceSetId, p, null); }
  public static final Action forceSetId = newAction(388, BString.DEFAULT, null);
  //endregion Action "forceSetId"

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonExportMarker.class);
  //endregion Type

  public static BJsonExportMarker make(String id, boolean writable) {
    final BJsonExportMarker exportMarker = new BJsonExportMarker();
    exportMarker.setId(id);
    exportMarker.setPlatformWritable(writable);
    return exportMarker;
  }

  /*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE -------------------------------------------------------------- +*/
  /*@formatter:on*/

  public void doResetId(Context cx) throws DuplicateExportIdException {
    // Unregister under the old id before clearing it, so the service index never keeps an entry
    // for an id the marker no longer holds; register then runs the duplicate and invalid checks on
    // the empty id.
    synchronized (lock) {
      unregister();
      setId(EMPTY_STRING);
      register();
    }
  }

  // Same unregister, set, register order as doResetId, but with a caller-chosen id. If register
  // throws for a duplicate, the new id stays set but is not registered.
  public void doForceSetId(BString id, Context cx) throws DuplicateExportIdException {
    synchronized (lock) {
      unregister();
      setId(id.toString());
      register();
    }
  }

  // An empty id counts as invalid; alarm filtering in the markedWithId mode relies on this to drop
  // alarms from markers without an id.
  public void checkInvalidId() throws ExportMarkerIdInvalidException {
    if (getId().equals(EMPTY_STRING))
      throw new ExportMarkerIdInvalidException(getParent().getName());
  }

  // A missing schema service or a duplicate id is only logged, so the station still starts; the
  // tolerance slots are fixed up in either case.
  public void started() {
    try {
      register();
    } catch (ServiceNotFoundException noService) {
      log.log(Level.WARNING,"JsonSchemaService not found in this station", noService);
    } catch (DuplicateExportIdException duplicate) {
      log.log(Level.WARNING, "Duplicate ExportId in this station: " + getId(), duplicate);
    }
    ensureNumericToleranceSlots();
  }

  /**
   * Adds the tolerance filter slots when the parent is a numeric point, removes them otherwise.
   */
  private void ensureNumericToleranceSlots() {
    // filter tolerance settings
    if (getParent() instanceof BNumericPoint) {
      // Slots are added only when absent, so repeated starts keep user-set tolerance and enable
      // values. The filter defaults to enabled, but with a tolerance of 0 it passes every change.
      if (getProperty(FILTER_ENABLED_SLOT) == null)
        add(FILTER_ENABLED_SLOT, BBoolean.TRUE, 2048);
      if (getProperty(TOLERANCE_SLOT) == null)
        add(TOLERANCE_SLOT, BDouble.DEFAULT, 2048);
      if (getProperty(LAST_VALUE_SLOT) == null) {
        // Flag 3 is applied to the last published value slot, unlike the 2048 used for the two
        // settings.
        add(LAST_VALUE_SLOT, BDouble.DEFAULT, 3);
      }
    } else {
      // Under a non-numeric parent the tolerance slots are removed, so they never linger after the
      // marker is moved to another point type.
      if (getProperty(FILTER_ENABLED_SLOT) != null) remove(FILTER_ENABLED_SLOT);
      if (getProperty(TOLERANCE_SLOT) != null) remove(TOLERANCE_SLOT);
      if (getProperty(LAST_VALUE_SLOT) != null) remove(LAST_VALUE_SLOT);
    }
  }

  /**
   * Ensure the uuid does not exist elsewhere in the station.
   */
  private void checkForDuplicateId() throws DuplicateExportIdException {
    // Any marker the service already holds under this id counts as a duplicate, including this
    // marker itself if it is still registered under the same id.
    BJsonExportMarker existing;
    try {
      existing = BJsonSchemaService.register()
        .lookupExportMarker(getId());
      if (existing != null)
        throw new DuplicateExportIdException(getId() + " already exists at " + existing.getSlotPath());
    } catch (ExportMarkerNotFoundException e) {
      /* normal path no export marker exists, nothing to do*/
    }
  }

  @Override
  public void stopped() {
    // unregister returns early when not running, so calling it during stop depends on isRunning
    // still being true at that point.
    unregister();
  }

  /**
   * Check that the current export marker is the only one on the parent.
   * Perform a check for duplicate uuid and add maintain an index in the JsonSchemaService
   *
   * @throws DuplicateExportIdException if more than one marker or the uuid does exist.
   */
  private void register() throws DuplicateExportIdException {
    // Counting children of the parent includes this marker, so more than one means a sibling
    // marker exists.
    if (getParentComponent().getChildren(BJsonExportMarker.class).length > 1) {
      throw new DuplicateExportIdException(getParent().getName() + " has more that one export marker");
    }
    // The duplicate check runs before registerMarker, so a clashing id is never indexed by the
    // service.
    checkForDuplicateId();
    try {
      BJsonSchemaService
        .register()
        .registerMarker(this);
      oldId = getId();
    } catch (ExportMarkerIdInvalidException invalid) {
      // An invalid id, typically the empty one, leaves the marker unregistered, and only a FINE
      // log records it.
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, String.format("Could not register invalid id %s on point %s",
          getId(), getParent().getName()));
      }
    }
  }

  private void unregister() {
    // A marker that is not running was never registered, so the service is not contacted.
    if (!isRunning()) return;
    try {
      BJsonSchemaService.register().unregisterMarker(this);
    } catch (ExportMarkerIdInvalidException invalid) {
      if (log.isLoggable(Level.FINEST)) log.log(Level.FINEST, "Stopping marker", invalid);
    }
    oldId = EMPTY_STRING;
  }

  // Tracks the id the service holds this marker under, so it can re-key its entry: set by register
  // and updateMarker, emptied by unregister.
  private String oldId = EMPTY_STRING;

  /**
   * Catch writes on the ID to allow proxy updates
   *
   * @param property to apply
   * @param context  current
   */
  public void changed(Property property, Context context) {
    // Only id writes while running are relayed; writes before start are picked up later by
    // register in started.
    if (isRunning() && property.equals(id))
      try {
        checkForDuplicateId();
        BJsonSchemaService.register()
          .updateMarker(oldId, this);
        // oldId advances only after a successful update; on failure it keeps the previous key.
        oldId = getId();
      } catch (DuplicateExportIdException | ExportMarkerNotFoundException |
               ExportMarkerIdInvalidException duplicateExportIdException) {
        log.log(Level.WARNING, getParent().getName() + " Changing Export Id", duplicateExportIdException);
      }
  }

  /*@formatter:off*/

  /**
   * Only used for numeric change of value filtering.
   * See {@link #changeToleranceExceeded(BComponentEvent) changeToleranceExceeded} for details.
   */
  @Override public FilterResult test(BComponentEvent comsponentEvent)
  {
    // Tolerance filtering applies only to event id 0 carrying a BStatusNumeric. Events from any
    // component other than this marker's parent are passed on unchanged.
    final boolean skipToleranceCheckForThisEvent = !(comsponentEvent.getValue() instanceof BStatusNumeric &&
          comsponentEvent.getId() == 0 ),
        eventIsForAnotherMarker = !comsponentEvent.getSourceComponent().equals(getParent());

    if (log.isLoggable(Level.FINEST))
      log.finest(String.format("Evaluating event %s using %s [skipToleranceCheckForThisEvent:%s,eventIsForAnotherMarker:%s]",
          comsponentEvent, getSlotPath(), skipToleranceCheckForThisEvent, eventIsForAnotherMarker));

    // A numeric event from the parent on the out slot is ignored when within tolerance. A numeric
    // event from the parent on any other slot is always ignored.
    return skipToleranceCheckForThisEvent || eventIsForAnotherMarker ?
        FilterResult.CONTINUE :
        comsponentEvent.getSlotName().equals(NUMERIC_OUT) ?
            changeToleranceExceeded(comsponentEvent) ?
                FilterResult.IGNORE : FilterResult.CONTINUE :
            FilterResult.IGNORE;

  }

  /**
   * <p>
   * Checks whether the value needs to be throttled by a difference threshold.
   * This is the case if the threshold is enabled and the value has not exceeded the change.
   * The value must change to the last published value <b>AND</b> must exceed the filter threshold.
   * </p>
   * <p>
   * If the filter is enabled and the set value equals the last published value then the change is ignored.
   * </p>
   *
   * @param comsponentEvent The event to check
   * @return true if the value should be suppressed.
   */
   private boolean changeToleranceExceeded(BComponentEvent comsponentEvent)
   {
    // Called again here because the slots may be missing if the parent changed after start;
    // getProperty would otherwise return null.
    ensureNumericToleranceSlots();
    BValue newValue = comsponentEvent.getValue();
    double tolerance = getDouble(getProperty(TOLERANCE_SLOT));

    synchronized (mutex)
    {
      // The first value after construction is always published and recorded, whatever the
      // tolerance. The tolerance must be strictly positive to filter.
      if (!firstPublish && getBoolean(getProperty(FILTER_ENABLED_SLOT)) &&
           tolerance > 0)
      {
        BNumber lastPublishedValue = get(LAST_VALUE_SLOT).as(BNumber.class);
        if (lastPublishedValue != null)
        {
          double diff = Math.abs(lastPublishedValue.getDouble() -
              ((BStatusNumeric) newValue.as(BStatusNumeric.class)).getValue());
          // Example: last published 20.0, new value 20.4, tolerance 0.5 gives a diff of 0.4, so
          // the change is suppressed and 20.0 stays the reference. A change to 20.6 gives 0.6,
          // which is published.
          if (diff < tolerance)
          {
            if (log.isLoggable(Level.FINE))
              log.fine(String.format("Json schema filtering out change to [%s] slot [%s]" +
                      " difference [%s] tolerance [%s] last published [%s]",
                comsponentEvent.getSourceComponent(), comsponentEvent.getSlotName(),
                diff, tolerance, lastPublishedValue.getDouble()));

            // Filter out because the difference between values does not exceed the tolerance
            return true;
          }
        }
      }
      // The stored value moves only on publish, so many small drifts add up against the same
      // reference until they cross the tolerance.
      firstPublish = false;
      set(LAST_VALUE_SLOT, (BValue)( (BStatusNumeric)newValue.as(BStatusNumeric.class)).getValueValue().as(BNumber.class));
      return false;
    }
  }
  /*@formatter:on*/
  @Override public boolean isParentLegal(BComponent parent) {
    // Markers may only sit under control points.
    return ParentLegal.is(this, parent, BControlPoint.TYPE);
  }

  @Override public BIcon getIcon() {
    return addExportBadge(super.getIcon());
  }

  /**
   * Read only access to the last published numeric value of this export marker instance
   *
   * @return the value
   */
  public BDouble accessLastPublishedValue() {
    // Throws a ClassCastException or returns null when the slot is absent, which is the case for
    // non-numeric parents.
    return (BDouble)get(LAST_VALUE_SLOT);
  }

  public static BIcon addExportBadge(BIcon base) {
    return BIcon.make(base, BIcon.make(WEBSERVICES_ICON));
  }

  private static final String WEBSERVICES_ICON = "module://icons/x16/badges/play.png";
  public static final Logger log = BJsonSchemaService.childLogger("export");

  private static final String EMPTY_STRING = "";

  /** Used to enable the tolerance filter. */
  public static final String FILTER_ENABLED_SLOT = "filterEnabled";

  /** Used to hold the change of value filter tolerance */
  public static final String TOLERANCE_SLOT = "covTolerance";
  /** Used to hold the last numeric published (only used with numeric points) */
  public static final String LAST_VALUE_SLOT = "lastPublishedValue";

  /** Name of the numeric point out slot */
  static final String NUMERIC_OUT = BNumericPoint.out.getName();
  /** Flag indicating that no value has been published yet */
  private boolean firstPublish = true;
  // Guards firstPublish and the last value slot so concurrent events compare against and update
  // one consistent reference.
  private final Object mutex = new Object();
  /** Lock serialising id resets and forced id changes */
  private final Object lock = new Object();
}
