package com.norderio.analytics.algorithm;

import com.norderio.analytics.data.Values;
import com.norderio.analytics.trend.ConstantTrend;

import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * The ConstantBlock is a Block that takes a {@link BStatusValue} and translates it into
 * AnalyticValues of the same type. A ConstantBlock is used as a source of values to be
 * consumed by other blocks.
 *
 * The {@link #set(BValue)} action copies the current status value, updates its value
 * and stores the copy.
 */
@NiagaraType
@NiagaraProperty(name = "makesTrends",
  type = "boolean",
  defaultValue = "false",
  flags = 8)
@NiagaraAction(
  name = "set",
  parameterType = "BValue",
  defaultValue = "BDouble.DEFAULT")
public abstract class BConstantBlock extends BOutputBlock
{

  // +++++++++++++++++++++ makesTrends ++++++++++++++++++++++++
  /**
   * Return true if the value for this block can vary.
   */
  public static final Property makesTrends = newProperty(8, false, null);

  /**
   * Only controls what hasTrend reports. getTrend always returns a constant trend either way.
   */
  public boolean getMakesTrends() { return getBoolean(makesTrends); }
  public void setMakesTrends(boolean v) { setBoolean(makesTrends, v, null); }

  // +++++++++++++++++++++ set ++++++++++++++++++++++++
  /**
   * Slot for the <code>set</code> action.
   * @see #set(BValue parameter)
   */
  public static final Action set = newAction(0, BDouble.DEFAULT, null);

  /**
   * Invoke the <code>set</code> action.
   * @see #set
   */
  public void set(BValue parameter) { invoke(set, parameter, null); }

  ////////////////////////////////////////////////////////////////
  // Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConstantBlock.class);


  public void doSet(BValue val)
  {
    // Works on a copy and then sets the whole property, so the stored value is replaced rather
    // than changed in place.
    BStatusValue sv = (BStatusValue)getVal().newCopy(true);
    // The parameter must fit the concrete status type. Its default of BDouble suits numeric
    // constants.
    sv.setValueValue(val);
    setVal(sv);
  }

  @Override
  public BValue getActionParameterDefault(Action a) {
    // The action dialog opens on the current value.
    if(a == set)
      return getVal().getValueValue();
    else
      return super.getActionParameterDefault(a);
  }

  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    // Every row of the trend repeats the single current value.
    return new ConstantTrend(Values.make(getVal()), cx);
  }

  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    return Values.make(getVal());
  }
  @Override
  public boolean hasTrend(AnalyticContext cx)
  {
    return getMakesTrends();
  }

  @Override
  public boolean isAvailable(BINavNode node)
  {
    // Constants do not depend on a nav node, so they show as available everywhere.
    return true;
  }
  /*
   * Abstract Methods
   */
  protected abstract BStatusValue getVal();
  /**
   * Subclasses keep the typed property; getVal must never return null, since doSet and getValue
   * dereference it.
   */
  protected abstract void setVal(BStatusValue newVal);

}
