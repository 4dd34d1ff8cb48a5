package javax.baja.alarmOrion;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.annotations.NiagaraOrionType;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrionAlarmSourceOrder places a source at its index in an alarm record's source list.
 */
@NiagaraType
@NiagaraOrionType
public class BOrionAlarmSourceOrder
  extends BOrionObject
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property id = newProperty(Flags.READONLY, -1, ID_KEY);

  /**
   * Indexed, as order rows are selected and deleted by their record.
   */
  public static final Property alarm = newProperty(0, BRef.NULL, BFacets.make("indexed", true));
  public BRef getAlarm() { return (BRef)get(alarm); }

  /**
   * Refers to a shared source row, so many order rows, across records, can point to one source.
   */
  public static final Property alarmSource = newProperty(0, BRef.NULL, null);
  public BRef getAlarmSource() { return (BRef)get(alarmSource); }

  /**
   * The index in the record's source list, written by make; there is no getter.
   */
  public static final Property sourceOrder = newProperty(0, 0, null);

  @Override
  public Type getType() { return getTypeFromSpace(TYPE); }
  public static final Type TYPE = Sys.loadType(BOrionAlarmSourceOrder.class);
  public static final OrionType ORION_TYPE = (OrionType)TYPE;

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * The source at the index of the record's list, not yet inserted.
   */
  public static BOrionAlarmSourceOrder make(BOrd source, int index, BOrionAlarmRecord record, OrionSession session)
  {
    BOrionAlarmSourceOrder o = new BOrionAlarmSourceOrder();
    o.set(alarm, BRef.make(record), null);
    // The source row is looked up, or inserted, right away, even though this order row is not
    // inserted yet.
    o.set(alarmSource, BRef.make(BOrionAlarmSource.get(source, session)), null);
    o.setInt(sourceOrder, index, null);
    return o;
  }

  public BOrionAlarmSource resolveAlarmSource(OrionSession session)
  {
    return (BOrionAlarmSource)getAlarmSource().getTarget(session);
  }
}
