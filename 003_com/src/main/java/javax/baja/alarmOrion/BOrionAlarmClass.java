/*
 * Stores per-alarm-class counters as an Orion database row keyed by alarm class name, and copies
 * those counters onto the matching live alarm class of the station's alarm service. Name lookups
 * in get() check a static cache shared by all instances first, then query the session, and insert
 * a new row when none matches. The insert, update and delete hooks keep that cache in step with
 * the database, and the insert and update hooks then push the stored counts to the alarm service.
 */
package javax.baja.alarmOrion;

import com.tridium.alarmOrion.OrionObjectCache;
import com.tridium.alarmOrion.SkipLocalAlarmClassUpdates;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.annotations.NiagaraOrionType;
import com.tridium.orion.sql.PropertyValue;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmService;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraOrionType
@NiagaraProperties({
  @NiagaraProperty(
    name = "id",
    type = "int",
    defaultValue = "-1",
    flags = 9,
    facets = @Facet("ID_KEY")
  ),
  @NiagaraProperty(
    name = "alarmClass",
    type = "String",
    defaultValue = "",
    flags = 8,
    facets = {
      @Facet(name = "UNIQUE", value = "true"),
      @Facet(name = "WIDTH", value = "64")
    }
  ),
  @NiagaraProperty(
    name = "unackedAlarmCount",
    type = "int",
    defaultValue = "0",
    flags = 8
  ),
  @NiagaraProperty(
    name = "openAlarmCount",
    type = "int",
    defaultValue = "0",
    flags = 8
  ),
  @NiagaraProperty(
    name = "inAlarmCount",
    type = "int",
    defaultValue = "0",
    flags = 8
  ),
  @NiagaraProperty(
    name = "totalAlarmCount",
    type = "int",
    defaultValue = "0",
    flags = 8
  ),
  @NiagaraProperty(
    name = "timeOfLastAlarm",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 8
  ),
})
public class BOrionAlarmClass extends BOrionObject {

  public int getId() { return getInt(id); }
  public void setId(int v) { setInt(id, v, null); }
  /** Slot for the {@code id} property. */
  public static final Property id = newProperty(9, -1, ID_KEY);

  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }
  /** Slot for the {@code alarmClass} property. */
  public static final Property alarmClass = newProperty(8, "", BFacets.make(BFacets.make("unique", true), BFacets.make("width", 64)));

  public int getUnackedAlarmCount() { return getInt(unackedAlarmCount); }
  public void setUnackedAlarmCount(int v) { setInt(unackedAlarmCount, v, null); }
  /** Slot for the {@code unackedAlarmCount} property. */
  public static final Property unackedAlarmCount = newProperty(8, 0, null);

  public int getOpenAlarmCount() { return getInt(openAlarmCount); }
  public void setOpenAlarmCount(int v) { setInt(openAlarmCount, v, null); }
  /** Slot for the {@code openAlarmCount} property. */
  public static final Property openAlarmCount = newProperty(8, 0, null);

  public int getInAlarmCount() { return getInt(inAlarmCount); }
  public void setInAlarmCount(int v) { setInt(inAlarmCount, v, null); }
  /** Slot for the {@code inAlarmCount} property. */
  public static final Property inAlarmCount = newProperty(8, 0, null);

  public int getTotalAlarmCount() { return getInt(totalAlarmCount); }
  public void setTotalAlarmCount(int v) { setInt(totalAlarmCount, v, null); }
  /** Slot for the {@code totalAlarmCount} property. */
  public static final Property totalAlarmCount = newProperty(8, 0, null);

  public BAbsTime getTimeOfLastAlarm() { return (BAbsTime)get(timeOfLastAlarm); }
  public void setTimeOfLastAlarm(BAbsTime v) { set(timeOfLastAlarm, v, null); }
  /** Slot for the {@code timeOfLastAlarm} property. */
  public static final Property timeOfLastAlarm = newProperty(8, BAbsTime.NULL, null);

  @Override
  public Type getType() { return getTypeFromSpace(TYPE); }
  public static final Type TYPE = Sys.loadType(BOrionAlarmClass.class);
  // The same Type as TYPE, cast so that session.select() can query this class; a
  // ClassCastException in static initialisation would stop the class from loading if the loaded
  // type were not an OrionType.
  public static final OrionType ORION_TYPE = (OrionType) TYPE;


  // A cache hit returns without touching the database. On a miss, the row whose alarmClass equals
  // the name is selected, or a new one is inserted, and the result is cached under that name.
  // Repeated calls with the same name therefore return the same object while it stays cached.
  public static BOrionAlarmClass get(String alarmClassName, OrionSession session) {

    if (ORION_ALARM_CLASS_CACHE.contains(alarmClassName)) {
      return (BOrionAlarmClass) ORION_ALARM_CLASS_CACHE.get(alarmClassName);
    }

    OrionCursor cursor = session.select(ORION_TYPE, new PropertyValue(BOrionAlarmClass.alarmClass, BString.make(alarmClassName)));
    BOrionAlarmClass alarmClass;

    if (cursor.next()) {
      alarmClass = (BOrionAlarmClass) cursor.get();
      cursor.close();
    } else {
      // A new row keeps the defaults: id -1, all four counts 0 and timeOfLastAlarm NULL, so the
      // alarm service first sees zeros for a name it has never stored.
      alarmClass = new BOrionAlarmClass();
      alarmClass.setAlarmClass(alarmClassName);
      session.insert(alarmClass);
    }

    ORION_ALARM_CLASS_CACHE.put(alarmClassName, alarmClass);

    return alarmClass;
  }

  @Override
  public void afterDelete(OrionSession session) {
    // Dropping the name makes the next get() query the database again instead of returning this
    // deleted object.
    ORION_ALARM_CLASS_CACHE.remove(getAlarmClass());
  }

  @Override
  public void afterInsert(OrionSession session) {
    // Caching comes before the push, so the row is already registered under its name when the
    // counts are copied to the alarm service.
    ORION_ALARM_CLASS_CACHE.put(getAlarmClass(), this);
    updateAlarmClass(session);
  }

  @Override
  public void afterUpdate(OrionSession session) {
    ORION_ALARM_CLASS_CACHE.update(getAlarmClass(), this);
    updateAlarmClass(session);
  }

  // Passing null skips the SkipLocalAlarmClassUpdates check, so this form always copies the
  // counts.
  @Deprecated
  public void updateAlarmClass() {
    updateAlarmClass(null);
  }

  public void updateAlarmClass(OrionSession session) {

    // A session whose base implements SkipLocalAlarmClassUpdates leaves the local alarm classes
    // untouched.
    if (session != null && session.getBase() instanceof SkipLocalAlarmClassUpdates) {
      return;
    }

    BAlarmService as = (BAlarmService)Sys.getService(BAlarmService.TYPE);

    // Only the first alarm class whose name exactly equals this row's alarmClass is updated; if
    // none matches, nothing changes. The five values are copied field by field, so the live class
    // ends up with the same counts and time as this row.
    for(BAlarmClass aClass : as.getAlarmClasses()) {
      if (aClass.getName().equals(getAlarmClass())) {
        aClass.setUnackedAlarmCount(getUnackedAlarmCount());
        aClass.setOpenAlarmCount(getOpenAlarmCount());
        aClass.setInAlarmCount(getInAlarmCount());
        aClass.setTotalAlarmCount(getTotalAlarmCount());
        aClass.setTimeOfLastAlarm(getTimeOfLastAlarm());
        break;
      }
    }
  }

  // Static and keyed by alarm class name, so get() and the hooks on every instance read and write
  // the same entries; it is constructed with 100.
  private static final OrionObjectCache ORION_ALARM_CLASS_CACHE = new OrionObjectCache(100);

}
