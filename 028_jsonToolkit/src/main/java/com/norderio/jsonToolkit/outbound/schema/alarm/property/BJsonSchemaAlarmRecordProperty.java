/*
 * Resolves one value from an alarm record for JSON output, chosen by a dynamic enum whose tags are
 * the record's frozen property names followed by its alarm data field names. resolve reads a
 * frozen property or an alarm facet depending on where the selected ordinal falls, formats msgText
 * and instructions against the record, and stores an empty string when no value is found.
 * getJsonValue returns the value from the most recent resolve. make and getAlarmPropOf build an
 * instance or enum from a tag name.
 */
package com.norderio.jsonToolkit.outbound.schema.alarm.property;

import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaProperty;

import java.util.logging.Level;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

@NiagaraType
@NiagaraProperty(
  name = "alarmProperty",
  type = "BDynamicEnum",
  defaultValue = "getAlarmPropEnum()"
)
public class BJsonSchemaAlarmRecordProperty extends BJsonSchemaProperty<Object>
  implements BIJsonAlarmDataResolver {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "alarmProperty"

  /**
   * Slot for the {@code alarmProperty} property.
   * @see #getAlarmProperty
   * @see #setAlarmProperty
   */
  public static final Property alarmProperty = newProperty(0, getAlarmPropEnum(), null);
  
  /**
   * Get the {@code alarmProperty} property.
   * @see #alarmProperty
   */
  public BDynamicEnum getAlarmProperty() { return (BDynamicEnum)get(alarmProperty); }
  
  /**
   * Set the {@code alarmProperty} property.
   * @see #alarmProperty
   */
  public void setAlarmProperty(BDynamicEnum v) { set(alarmProperty, v, null); }
  
  //endregion Property "alarmProperty"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaAlarmRecordProperty.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  // If resolving fails, the value is added as an empty string
  private static final String FALLBACK_TO_EMPTY_STRING = "";

  @Override
  public Object getJsonValue() {
    return resolvedValue;
  }

  @Override
  public void resolve(BAlarmRecord r) {
    final String tag = getAlarmProperty().getTag();

    try {
      // Ordinals below the frozen property count name a frozen slot read with get, and the rest
      // name alarm data fields read with getAlarmFacet. With N frozen properties, ordinal N is the
      // first alarm data field.
      resolvedValue = getAlarmProperty().getOrdinal() < MAX_FROZEN_PROP_ORDINAL
        ? r.get(tag)
        : r.getAlarmFacet(tag);

      // A missing value is turned into a NullPointerException so it reaches the same fallback as
      // any other null failure below.
      if (resolvedValue == null) {
        throw new NullPointerException("Null value for Alarm Property " + tag);
      }

      if ( log.isLoggable(Level.FINE) ) {
        log.fine("Resolved value [" + tag + "] from alarm record: " + resolvedValue);
      }

      // These two fields may hold format patterns; formatting them against the same record turns
      // the stored value into the substituted string.
      if (tag.equals("msgText") || tag.equals("instructions")) {
        // format the text against the alarm record
        String s = resolvedValue.toString();
        BFormat res = BFormat.make(s);
        resolvedValue = res.format(r, Context.NULL);

        if ( log.isLoggable(Level.FINE) ) {
          log.fine("Formatted " + tag + " value as: " + resolvedValue);
        }
      }
    } catch (NullPointerException e) {
      // The stack trace is attached only when FINEST logging is on inside a station.
      log.log(Level.WARNING,"Could not find alarm property " + tag + " on " +
                      r.toSummaryString(), (isLogFinest() ? e : null));

      resolvedValue = FALLBACK_TO_EMPTY_STRING;
    }
  }

  /**
   * Rebuilt on every call from a new record, so ordinals 0 to props.length - 1 are frozen property
   * names and the following ordinals are alarm data fields in the order getAlarmDataFields returns
   * them. The default selection is ordinal 0.
   */
  private static BDynamicEnum getAlarmPropEnum() {
    BAlarmRecord record = new BAlarmRecord();
    Property[] props = record.getFrozenPropertiesArray();
    String[] alarmData = BAlarmRecord.getAlarmDataFields();

    String[] values = new String[ props.length + alarmData.length ];
    for (int i = 0; i < values.length; i++) {
      if (i < props.length) {
        if ( isLogFinest() ) {
          log.finest(i + " : " + props[i].getName());
        }
        values[i] = props[i].getName();
      }
      else {
        if ( isLogFinest() ) {
          log.finest(i + " : " + alarmData[i - props.length]);
        }

        values[i] = alarmData[i - props.length];
      }
    }

    return BDynamicEnum.make(0, BEnumRange.make(values));
  }

  private static boolean isLogFinest(){
    // FINEST output is written only when running in a station, even if the logger level would
    // allow it.
    return Sys.isStation() && log.isLoggable(Level.FINEST);
  }

  public static BDynamicEnum getAlarmPropOf(String tag){
    BEnumRange range = getAlarmPropEnum().getRange();
    int ordinal = range.tagToOrdinal( tag );
    return BDynamicEnum.make( ordinal, range );
  }

  public static BJsonSchemaAlarmRecordProperty make(String tag) {
    BJsonSchemaAlarmRecordProperty p = new BJsonSchemaAlarmRecordProperty();
    p.setAlarmProperty( getAlarmPropOf(tag) );
    return p;
  }

  private Object resolvedValue;

  /**
   * Computed once when the class loads; it is the boundary that resolve uses to choose between get
   * and getAlarmFacet.
   */
  private static final int MAX_FROZEN_PROP_ORDINAL = new BAlarmRecord().getFrozenPropertiesArray().length;

}
