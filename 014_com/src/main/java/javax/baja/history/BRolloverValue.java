package javax.baja.history;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BRolloverValue is a bound at which a counting value wraps, or
 * unspecified when it does not wrap.
 */
@NiagaraType
public class BRolloverValue
  extends BStruct
{
  /**
   * True by default: a new BRolloverValue means the value does not wrap, whatever value holds.
   */
  public static final Property unspecified = newProperty(0, true, null);
  public static final Property value = newProperty(0, 0.0, null);

  public boolean getUnspecified() { return getBoolean(unspecified); }

  public double getValue() { return getDouble(value); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRolloverValue.class);
}
