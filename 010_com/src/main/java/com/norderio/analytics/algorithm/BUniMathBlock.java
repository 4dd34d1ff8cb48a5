package com.norderio.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDouble;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.data.AnalyticNumeric;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * BUniMathBlock performs an operation on a numeric input.
 * 
 */
@NiagaraType
@NiagaraProperties
({
  // operator: The operator to perform on the input value.
  @NiagaraProperty(name="operator", type="BUniMathOperator",
    defaultValue="BUniMathOperator.abs", flags=Flags.SUMMARY)
})
public class BUniMathBlock
    extends BFunctionBlock
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "operator"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code operator} property.
   * The operator to perform on the input value.
   * @see #getOperator
   * @see #setOperator
   */
  public static final Property operator = newProperty(Flags.SUMMARY, BUniMathOperator.abs, null);
  
  /**
   * Get the {@code operator} property.
   * The operator to perform on the input value.
   * @see #operator
   */
  public BUniMathOperator getOperator() { return (BUniMathOperator)get(operator); }
  
  /**
   * Set the {@code operator} property.
   * The operator to perform on the input value.
   * @see #operator
   */
  public void setOperator(BUniMathOperator v) { set(operator, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /** The {@code Type} for this class. */
  public static final Type TYPE = Sys.loadType(BUniMathBlock.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  @Override
  public AnalyticValue apply(AnalyticValue val)
  {
    // Non-numeric inputs are converted with toNumeric, so the operator always sees a double.
    double v = val.toNumeric();
    double result = getOperator().evaluate(v);
    // flag results that are not finite
    if (Double.isNaN(result) || Double.isInfinite(result))
      val.setStatus(val.getStatus() | 0x40);
    // Numeric values are updated in place and other values get a new BDouble, so the caller
    // receives the same object it passed in either way.
    if (val instanceof AnalyticNumeric)
      ((AnalyticNumeric)val).setValue(result);    
    else
      val.setValue(BDouble.make(result));
    // The status bits already on the input are kept, and the non-finite flag is only ever added,
    // never cleared.
    return val;
  }

}
