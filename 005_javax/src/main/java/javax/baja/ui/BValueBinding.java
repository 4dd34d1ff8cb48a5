package javax.baja.ui;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BValueBinding binds a widget to one value, the object its ord resolves to.
 */
@NiagaraType
@NiagaraProperty(name = "popupEnabled", type = "boolean", defaultValue = "true")
public class BValueBinding
  extends BBinding
{
  public static final Property popupEnabled = newProperty(0, true, null);
  public boolean getPopupEnabled() { return getBoolean(popupEnabled); }
  public void setPopupEnabled(boolean v) { setBoolean(popupEnabled, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BValueBinding.class);

  /**
   * Starting a bound binding resolves its ord again; the binder resolves it the first time.
   */
  public void started() { resolveTarget(); }
  public void stopped() {}

  /**
   * The bound value; throws UnboundException while the binding is unbound.
   */
  public BObject getValue()
  {
    // The unbound check comes before getTarget, and the message is the ord's text.
    if (!isBound()) throw new UnboundException(getOrd().toString());
    // The value is read from the target on each call.
    return getTarget().get();
  }
}
