// Stand-in for the LonWorks driver's data of a network variable (driver module absent): a component of data elements and nested data.
package javax.baja.lonworks.londata;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BLonData
  extends BComponent
{
  /** The bytes the data takes on the wire: 1 for booleans and enums, 2 for integers, 4 for floats and longs, 8 for doubles and big integers. */
  public int getByteLength()
  {
    int n = 0;
    for (Property p : getPropertiesArray())
    {
      BValue v = get(p);
      if (v instanceof BLonData) n += ((BLonData)v).getByteLength();
      else if (v instanceof BLonBoolean || v instanceof BLonEnum) n += 1;
      else if (v instanceof BLonInteger) n += 2;
      else if (v instanceof BLonFloat || v instanceof BLonLong) n += 4;
      else if (v instanceof BLonDouble || v instanceof BLonBigInteger) n += 8;
    }
    return n;
  }

  /** True for a property that holds Lon data or one of its elements. */
  public static boolean isDataProp(Property p)
  {
    Type t = p.getType();
    return t != null && (t.is(BLonData.TYPE) || t.getTypeName().startsWith("Lon") && t.getModule().getModuleName().equals("lonworks"));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonData.class);
}
