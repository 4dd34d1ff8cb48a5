package javax.baja.alarmOrion;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.annotations.NiagaraOrionType;

import java.io.IOException;

import javax.baja.data.DataUtil;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrionAlarmFacetValue is one value of an alarm record's alarm data, marshalled, under a facet
 * name.
 */
@NiagaraType
@NiagaraOrionType
public class BOrionAlarmFacetValue
  extends BOrionObject
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property id = newProperty(Flags.READONLY, -1, ID_KEY);

  /**
   * Indexed, as alarm data is selected and deleted by the record it belongs to.
   */
  public static final Property alarm = newProperty(0, BRef.NULL, BFacets.make("indexed", true));
  public BRef getAlarm() { return (BRef)get(alarm); }

  public static final Property facetName = newProperty(0, BRef.NULL, null);
  public BRef getFacetName() { return (BRef)get(facetName); }

  /**
   * Holds the value in its marshalled text form, in a column 1024 wide.
   */
  public static final Property value = newProperty(0, "", BFacets.make("width", 1024));
  public String getValue() { return getString(value); }
  public void setValue(String v) { setString(value, v, null); }

  @Override
  public Type getType() { return getTypeFromSpace(TYPE); }
  public static final Type TYPE = Sys.loadType(BOrionAlarmFacetValue.class);
  public static final OrionType ORION_TYPE = (OrionType)TYPE;

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * A value, not yet inserted, of the record's facet of the name.
   */
  public static BOrionAlarmFacetValue make(String name, String encodedValue, BOrionAlarmRecord record, OrionSession session)
  {
    BOrionAlarmFacetValue v = new BOrionAlarmFacetValue();
    v.set(alarm, BRef.make(record), null);
    // The facet name row is looked up, or inserted, right away, even though this value itself is
    // not inserted yet.
    v.set(facetName, BRef.make(BOrionAlarmFacetName.get(name, session)), null);
    v.setValue(encodedValue);
    return v;
  }

  /**
   * Marshals the value first. If it cannot be marshalled, the call fails with a runtime exception
   * that names the facet, and nothing is made.
   */
  public static BOrionAlarmFacetValue make(String name, BObject value, BOrionAlarmRecord record, OrionSession session)
  {
    try
    {
      return make(name, DataUtil.marshal(value), record, session);
    }
    catch (IOException e)
    {
      throw new BajaRuntimeException("Facet " + name + " can not be marshalled.", e);
    }
  }

  public BOrionAlarmFacetName resolveFacetName(OrionSession session)
  {
    // Each call reads the shared name row through the session.
    return (BOrionAlarmFacetName)getFacetName().getTarget(session);
  }
}
