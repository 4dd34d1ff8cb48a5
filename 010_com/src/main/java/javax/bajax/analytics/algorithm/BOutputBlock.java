package javax.bajax.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOutputBlock is a block with an output pin, which links carry to the
 * input pins of the blocks it feeds.
 */
@NiagaraType
@NiagaraProperty(
  name = "out",
  type = "BBlockPin",
  defaultValue = "new BBlockPin()",
  flags = Flags.SUMMARY | Flags.READONLY
)
public abstract class BOutputBlock
  extends BAlgorithmBlock
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property out = newProperty(Flags.SUMMARY | Flags.READONLY, new BBlockPin(), null);
  /**
   * The slot name "out" is the one getInputPins skips; under another name this pin would count as
   * an input.
   */
  public BBlockPin getOut() { return (BBlockPin)get(out); }
  public void setOut(BBlockPin v) { set(out, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOutputBlock.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
