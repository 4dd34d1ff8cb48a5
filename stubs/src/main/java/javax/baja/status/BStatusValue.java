// Stand-in for the host framework's base struct of a value with a status (the framework core is absent).
package javax.baja.status;

import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BStatusValue
  extends BStruct
  implements BIStatus, BIStatusValue
{
  public static final Property status = newProperty(0, BStatus.ok, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public void setStatus(int bits) { setStatus(BStatus.make(bits)); }
  public void setStatusNull(boolean isNull) { setStatus(BStatus.makeNull(getStatus(), isNull)); }
  public void setStatusOverridden(boolean on) { setStatus(BStatus.make(getStatus(), BStatus.OVERRIDDEN, on)); }
  /** Sets a facet of the status, such as the active level. */
  public void setStatus(String key, javax.baja.sys.BObject value) { setStatus(BStatus.make(getStatus(), key, value)); }
  public boolean isNull() { return getStatus().isNull(); }
  public void setStatusDisabled(boolean on) { setStatus(BStatus.make(getStatus(), BStatus.DISABLED, on)); }
  public void setStatusFault(boolean on) { setStatus(BStatus.make(getStatus(), BStatus.FAULT, on)); }
  public void setStatusInAlarm(boolean on) { setStatus(BStatus.make(getStatus(), BStatus.ALARM, on)); }
  public void setStatusUnackedAlarm(boolean on) { setStatus(BStatus.make(getStatus(), BStatus.UNACKED_ALARM, on)); }

  public abstract Property getValueProperty();
  public BStatusValue getStatusValue() { return this; }
  public javax.baja.sys.BFacets getStatusValueFacets() { return javax.baja.sys.BFacets.NULL; }

  /** The status value of the kind that holds the value: numeric, boolean, enum or string. */
  public static BStatusValue make(BValue v)
  {
    if (v instanceof javax.baja.sys.BNumber) return new BStatusNumeric(((javax.baja.sys.BNumber)v).getDouble());
    if (v instanceof javax.baja.sys.BBoolean) return new BStatusBoolean(((javax.baja.sys.BBoolean)v).getBoolean());
    if (v instanceof javax.baja.sys.BEnum) return new BStatusEnum((javax.baja.sys.BEnum)v);
    return new BStatusString(String.valueOf(v));
  }
  public BValue getValueValue() { return get(getValueProperty()); }
  public void setValueValue(BValue v) { set(getValueProperty(), v, null); }

  public String valueToString(Context cx) { return getValueValue().toString(cx); }
  public String toString(Context cx) { return valueToString(cx) + " " + getStatus().toString(cx); }

  public static final Type TYPE = Sys.loadType(BStatusValue.class);
}
