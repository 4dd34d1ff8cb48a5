// Stand-in for the LonWorks driver's union qualifiers (driver module absent): the condition element and, for each of its values, the elements in use ("value:a,b;value2:c").
package javax.baja.lonworks.londata;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BUnionQuals
  extends BStruct
{
  public static final Property conditionProp = newProperty(0, "", null);
  public String getConditionProp() { return getString(conditionProp); }
  public void setConditionProp(String v) { setString(conditionProp, v, null); }

  public static final Property branches = newProperty(0, "", null);
  public String getBranches() { return getString(branches); }
  public void setBranches(String v) { setString(branches, v, null); }

  /** The names of the elements in use for the condition's value; none when no branch names it. */
  public String[] getBranch(BObject condition)
  {
    for (String b : getBranches().split(";"))
    {
      int c = b.indexOf(':');
      if (c > 0 && b.substring(0, c).trim().equals(String.valueOf(condition).trim()))
        return b.substring(c + 1).trim().isEmpty() ? new String[0] : b.substring(c + 1).trim().split("\\s*,\\s*");
    }
    return new String[0];
  }

  public boolean isSameBranch(BObject a, BObject b) { return String.join(",", getBranch(a)).equals(String.join(",", getBranch(b))); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUnionQuals.class);
}
