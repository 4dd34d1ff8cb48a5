// Stand-in for the weather module's moon position (weather core absent): the moon's phase and lit percentage.
package javax.baja.weather;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BMoonPosition
  extends BComponent
{
  public static final Property phase = newProperty(0, new BStatusEnum(BDynamicEnum.make(0, BEnumRange.make(BMoonPhase.TYPE))), null);
  public static final Property illumination = newProperty(0, 0.0, null);

  public BStatusEnum getPhase() { return (BStatusEnum)get(phase); }
  public double getIllumination() { return getDouble(illumination); }
  public void setIllumination(double v) { setDouble(illumination, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMoonPosition.class);
}
