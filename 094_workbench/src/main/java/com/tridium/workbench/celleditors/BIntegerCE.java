/*
 * Edits baja:Integer values as text. Load reads optional min and max facets from the context. Save
 * parses the typed text, checks it against that range, and returns either a new BInteger or the
 * old value unchanged.
 */
package com.tridium.workbench.celleditors;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInteger;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.celleditor.BTextFieldCE;

/**
 * BIntegerCE is a cell editor for BInteger objects.
 * It respects min and max facets.
 */
@NiagaraType(
  agent = @AgentOn(types = "baja:Integer")
)
public class BIntegerCE
  extends BTextFieldCE
{

////////////////////////////////////////////////////////////////
// Package
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIntegerCE.class);

  protected void doLoadValue(BObject v, Context cx) throws Exception
  {
    super.doLoadValue(v, cx);

    // Without a context the bounds keep their current values, initially the full int range. Facets
    // only overwrite the bounds and never reset them, so a bound from an earlier load persists
    // when a later context lacks it.
    if (cx != null)
    {
      BNumber min = (BNumber) cx.getFacet("min");
      if (min != null) this.min = min.getInt();

      BNumber max = (BNumber) cx.getFacet("max");
      if (max != null) this.max = max.getInt();
    }
  }

  protected String valueToString(BObject v, Context cx)
  {
    return v.toString();
  }

  protected BObject doSaveValue(BObject v, Context cx) throws Exception
  {
    String s = getTextField().getText();
    int x;
    // The words min and max map to the int extremes, and empty text maps to 0. So "min" passes the
    // range check only when no higher min bound has been set.
    if ("min".equals(s)) x = Integer.MIN_VALUE;
    else if ("max".equals(s)) x = Integer.MAX_VALUE;
    else if (s.isEmpty()) x = 0;
    else {
      try {
        // Decimals, spaces and values beyond the int range, such as 2147483648, throw and land in
        // the catch.
        x = Integer.valueOf(s);
      } catch (NumberFormatException e) {
        System.out.println("BIntegerCE: NumberFormatException (" + s + ')');
        return v;
      }
    }

    // Out-of-range input is reported on standard output and the old value is kept. For example,
    // with a min facet of 0, typing -5 prints a message and returns v.
    if (x < min)
    {
      System.out.println("BIntegerCE: CannotSaveException ("+x+" is less than "+min+')');
      return v;
    }
    if (x > max)
    {
      System.out.println("BIntegerCE: CannotSaveException ("+x+" is greater than "+max+')');
      return v;
    }
    return BInteger.make(x);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private int min = Integer.MIN_VALUE;
  private int max = Integer.MAX_VALUE;

}
