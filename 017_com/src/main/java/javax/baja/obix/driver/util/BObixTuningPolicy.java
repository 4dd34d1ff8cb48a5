package javax.baja.obix.driver.util;

import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixTuningPolicy adds the poll rate used by points that fall back to polling.
 */
@NiagaraType
@NiagaraProperty(name = "pollFrequency", type = "BPollFrequency", defaultValue = "BPollFrequency.normal")
public class BObixTuningPolicy
  extends BTuningPolicy
{
  /**
   * No slot flags, and normal is the default. Points that poll read this to pick their rate.
   */
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);
  /**
   * The stored value is always a BPollFrequency, so the cast holds.
   */
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixTuningPolicy.class);
}
