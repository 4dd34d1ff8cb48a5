package javax.baja.alarm.ext;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLimitEnable turns the low and high limits of an out of range algorithm on and off.
 */
@NiagaraType
@NiagaraProperty(name = "lowLimitEnable", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "highLimitEnable", type = "boolean", defaultValue = "false")
public class BLimitEnable
  extends BStruct
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property lowLimitEnable = newProperty(0, false, null);
  /**
   * Both limits are off by default, so no limit applies until one is enabled.
   */
  public boolean getLowLimitEnable() { return getBoolean(lowLimitEnable); }
  public void setLowLimitEnable(boolean v) { setBoolean(lowLimitEnable, v, null); }

  public static final Property highLimitEnable = newProperty(0, false, null);
  public boolean getHighLimitEnable() { return getBoolean(highLimitEnable); }
  public void setHighLimitEnable(boolean v) { setBoolean(highLimitEnable, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLimitEnable.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BLimitEnable() {}

  /**
   * Sets the low limit first, then the high limit.
   */
  public BLimitEnable(boolean low, boolean high)
  {
    setLowLimitEnable(low);
    setHighLimitEnable(high);
  }

  /**
   * Same as getLowLimitEnable.
   */
  public boolean isLowLimitEnabled() { return getLowLimitEnable(); }

  /**
   * Same as getHighLimitEnable.
   */
  public boolean isHighLimitEnabled() { return getHighLimitEnable(); }
}
