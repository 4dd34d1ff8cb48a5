package com.tridium.workbench.celleditors;

import com.tridium.workbench.util.FloatingPointHelper;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDouble;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.celleditor.BTextFieldCE;

/**
 * BDoubleCE edits a double as text, by the precision and limits of its facets.
 */
@NiagaraType(
  agent = @AgentOn(types = "baja:Double")
)
public class BDoubleCE
  extends BTextFieldCE
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDoubleCE.class);

  protected void doLoadValue(BObject v, Context cx) throws Exception
  {
    // Rebuilt from this context's facets before the superclass load. Any formatting during that
    // load then uses the new precision and limits.
    helper = FloatingPointHelper.makeDouble(cx);
    super.doLoadValue(v, cx);
  }

  protected String valueToString(BObject v, Context cx)
  {
    return helper.format(((BNumber)v).getDouble());
  }

  /** An entry that is no number, or is out of the limits, keeps the value. */
  protected BObject doSaveValue(BObject v, Context cx) throws Exception
  {
    String s = getTextField().getText();
    // Empty text saves the default double rather than keeping the old value.
    if (s.isEmpty()) return BDouble.DEFAULT;
    try
    {
      return BDouble.make(helper.parseAndValidate(s));
    }
    catch (CannotSaveException e)
    {
      // An entry that is rejected quietly keeps the current value and shows no error.
      return value;
    }
  }

  /**
   * Starts from a null context, so formatting works before the first load.
   */
  private FloatingPointHelper helper = FloatingPointHelper.makeDouble(null);
}
