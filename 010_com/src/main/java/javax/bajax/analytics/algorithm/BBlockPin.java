package javax.bajax.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBlockPin is a pin of an algorithm block: an input pin is joined by a link
 * from the output pin of the block that feeds it.
 */
@NiagaraType
public final class BBlockPin
  extends BStruct
{
  /**
   * The pin holds no properties; its slot and the links to it are what matter.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBlockPin.class);
}
