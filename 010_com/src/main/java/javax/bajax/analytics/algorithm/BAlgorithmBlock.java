package javax.bajax.analytics.algorithm;

import com.norderio.analytics.algorithm.AlgorithmBlock;
import com.norderio.analytics.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * BAlgorithmBlock is a block of an algorithm. Its inputs are its block pins,
 * in slot order; each is fed by the block whose output is linked to it.
 */
@NiagaraType
public abstract class BAlgorithmBlock
  extends BComponent
  implements AlgorithmBlock
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlgorithmBlock.class);

  /** The input pins of this block. */
  public Property[] getInputPins()
  {
    List<Property> ret = new ArrayList<>();
    // Pins follow slot order, and a pin's index here is its index in getInputBlocks; "out" is left
    // out so the output pin never counts as an input.
    for (Property p : getPropertiesArray())
      if (get(p) instanceof BBlockPin && !p.getName().equals("out")) ret.add(p);
    return ret.toArray(new Property[0]);
  }

  /** The blocks linked to the input pins; null where a pin is not linked. */
  public AlgorithmBlock[] getInputBlocks()
  {
    Property[] pins = getInputPins();
    AlgorithmBlock[] ret = new AlgorithmBlock[pins.length];
    for (int i = 0; i < pins.length; i++)
    {
      // The first enabled link whose source is an AlgorithmBlock feeds the pin; the rest are
      // ignored.
      for (BLink link : getLinks(pins[i]))
      {
        BObject src = link.getSourceComponent();
        // A source that is not loaded is resolved by its ord; a failure counts as an unlinked pin.
        if (src == null && !link.getSourceOrd().isNull())
        {
          try { src = link.getSourceOrd().get(this); }
          catch (RuntimeException e) { src = null; }
        }
        if (src instanceof AlgorithmBlock && link.getEnabled())
        {
          ret[i] = (AlgorithmBlock)src;
          break;
        }
      }
    }
    return ret;
  }

  /**
   * Each call rebuilds every input from the links.
   */
  @Override
  public AlgorithmBlock getInput(int index) { return getInputBlocks()[index]; }

  @Override
  public int getInputCount() { return getInputPins().length; }

  /**
   * Every input is required here and the default throws; a subclass with optional inputs overrides
   * both.
   */
  @Override
  public boolean isInputRequired(int index) { return true; }

  @Override
  public AnalyticValue getInputDefault(int index, AnalyticContext cx)
  {
    throw new IllegalArgumentException(Utils.lex("inputRequired") + ": " + index);
  }

  /** The value of an input: its block's value, or the default of an unlinked input. */
  public AnalyticValue getInputValue(int index, AnalyticContext cx)
  {
    AlgorithmBlock in = getInput(index);
    if (in == null) return getInputDefault(index, cx);
    AnalyticValue ret = in.getValue(cx);
    // A copy, so changing the result leaves the input block's value alone.
    return ret == null ? null : ret.newCopy();
  }

  /** True when an input block makes a trend. */
  @Override
  public boolean hasTrend(AnalyticContext cx)
  {
    for (AlgorithmBlock in : getInputBlocks())
      if (in != null && in.hasTrend(cx)) return true;
    return false;
  }

  /** True when every required input is linked and every linked input is available. */
  @Override
  public boolean isAvailable(BINavNode node)
  {
    AlgorithmBlock[] ins = getInputBlocks();
    for (int i = 0; i < ins.length; i++)
    {
      // Only an unlinked required input makes the block unavailable.
      if (ins[i] == null)
      {
        if (isInputRequired(i)) return false;
      }
      else if (!ins[i].isAvailable(node)) return false;
    }
    return true;
  }
}
