package javax.baja.alarmOrion;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.annotations.NiagaraOrionType;
import com.tridium.orion.sql.PropertyValue;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrionAlarmSource is the ord of an alarm source, stored once and referred to by the alarms.
 */
@NiagaraType
@NiagaraOrionType
public class BOrionAlarmSource
  extends BOrionObject
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property id = newProperty(Flags.READONLY, -1, ID_KEY);

  /**
   * Unique, so an ord is stored once and shared by every alarm that has it as a source.
   */
  public static final Property source = newProperty(0, BOrd.NULL, BFacets.make("unique", true));
  public BOrd getSource() { return (BOrd)get(source); }
  public void setSource(BOrd v) { set(source, v, null); }

  @Override
  public Type getType() { return getTypeFromSpace(TYPE); }
  public static final Type TYPE = Sys.loadType(BOrionAlarmSource.class);
  public static final OrionType ORION_TYPE = (OrionType)TYPE;

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * The stored source, inserted when it is not stored yet.
   */
  public static BOrionAlarmSource get(BOrd ord, OrionSession session)
  {
    // Reads by ord first, so an ord that is already stored is reused and not inserted again
    // against the unique facet.
    BOrionAlarmSource s = (BOrionAlarmSource)session.read(ORION_TYPE, new PropertyValue(source, ord));
    if (s == null)
    {
      s = new BOrionAlarmSource();
      s.setSource(ord);
      // Inserted at once, so the order row made from it can refer to a stored row.
      session.insert(s);
    }
    return s;
  }
}
