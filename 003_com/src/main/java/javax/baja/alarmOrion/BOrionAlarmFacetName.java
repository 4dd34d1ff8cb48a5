package javax.baja.alarmOrion;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.annotations.NiagaraOrionType;
import com.tridium.orion.sql.PropertyValue;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrionAlarmFacetName is a key of alarm data, stored once and referred to by the values.
 */
@NiagaraType
@NiagaraOrionType
public class BOrionAlarmFacetName
  extends BOrionObject
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property id = newProperty(Flags.READONLY, -1, ID_KEY);

  /**
   * Unique, so each name has one row; get looks the row up by this value to reuse it.
   */
  public static final Property facetName = newProperty(0, "", BFacets.make(BFacets.make("unique", true), BFacets.make("width", 64)));
  public String getFacetName() { return getString(facetName); }
  public void setFacetName(String v) { setString(facetName, v, null); }

  @Override
  public Type getType() { return getTypeFromSpace(TYPE); }
  public static final Type TYPE = Sys.loadType(BOrionAlarmFacetName.class);
  public static final OrionType ORION_TYPE = (OrionType)TYPE;

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * The stored name, inserted when it is not stored yet.
   */
  public static BOrionAlarmFacetName get(String name, OrionSession session)
  {
    // Reads first, so a name already stored is reused and not inserted a second time against the
    // unique facet.
    BOrionAlarmFacetName f = (BOrionAlarmFacetName)session.read(ORION_TYPE, new PropertyValue(facetName, BString.make(name)));
    if (f == null)
    {
      f = new BOrionAlarmFacetName();
      f.setFacetName(name);
      // Inserted at once, so the value that refers to this name has a stored row to point at.
      session.insert(f);
    }
    return f;
  }
}
