// Stand-in for the LonWorks driver's union data of a network variable (driver module absent): which elements are in use follows the condition element.
package javax.baja.lonworks.londata;

import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BLonDataUnion
  extends BLonData
{
  public static final Property unionQuals = newProperty(0, new BUnionQuals(), null);
  public BUnionQuals getUnionQuals() { return (BUnionQuals)get(unionQuals); }

  /** The condition element and the elements of the branch the condition's value selects. */
  public Property[] getActiveProperties(BObject condition)
  {
    List<Property> list = new ArrayList<>();
    Property cond = getProperty(getUnionQuals().getConditionProp());
    if (cond != null) list.add(cond);
    for (String name : getUnionQuals().getBranch(condition))
      if (getProperty(name) != null) list.add(getProperty(name));
    return list.toArray(new Property[0]);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonDataUnion.class);
}
