package com.tridium.nrio.points;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BLong;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrioCounterInputProxyExt counts the pulses of a digital input: the total grows by the counts
 * the module reports since the last poll, and can be set or reset.
 */
@NiagaraType
@NiagaraProperty(name = "total", type = "long", defaultValue = "0")
@NiagaraProperty(name = "rateCalc", type = "int", defaultValue = "60")
public class BNrioCounterInputProxyExt
  extends BNrio16ProxyExt
{
  public static final Property total = newProperty(0, 0L, null);
  public long getTotal() { return getLong(total); }
  public void setTotal(long v) { setLong(total, v, null); }

  /** Seconds over which the rate is worked out. */
  public static final Property rateCalc = newProperty(0, 60, null);
  public int getRateCalc() { return getInt(rateCalc); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioCounterInputProxyExt.class);

  /** Sets the total to the value. */
  public void set(BLong value) { setTotal(value.getLong()); }

  /** Sets the total back to zero. */
  public void reset() { setTotal(0); }

  public void readIo(BStruct s)
  {
    // The counter property is named "ci" plus the instance, such as "ci2".
    Property p = s.getProperty("ci" + getInstance());
    // A status without this counter leaves both the total and the point value unchanged.
    if (p == null) return;
    // The module reports counts since the last poll, so they are added: a total of 100 plus a
    // report of 5 gives 105. The total is a long, so it does not wrap at the int range.
    setTotal(getTotal() + s.getInt(p));
    readOk(new BStatusNumeric(getTotal()));
  }
}
