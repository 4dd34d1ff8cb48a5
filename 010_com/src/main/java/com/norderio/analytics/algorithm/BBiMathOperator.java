/*
 * Frozen enumeration of the nine binary operators a math block can apply, with one shared instance
 * for each ordinal from 0 to 8. Callers take an instance from a constant or from make, then call
 * evaluate with two doubles. toString gives the display text for the same ordinal. The int
 * constants, the instance fields and the Range order in the annotation must stay in step, because
 * both switches key on the ordinal.
 */
package com.norderio.analytics.algorithm;

import com.norderio.analytics.util.Utils;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A Enum that specifies the Math Block operator
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("add"),
    @Range("subtract"),
    @Range("multiply"),
    @Range("divide"),
    @Range("modulo"),
    @Range("exponent"),
    @Range("min"),
    @Range("max"),
    @Range("avg")
  }
)
public final class BBiMathOperator extends BFrozenEnum
{
  public static final int ADD = 0;
  public static final int SUBTRACT = 1;
  public static final int MULTIPLY = 2;
  public static final int DIVIDE = 3;
  public static final int MODULO = 4;
  public static final int EXPONENT = 5;
  public static final int MIN = 6;
  public static final int MAX = 7;
  public static final int AVG = 8;

  public static final BBiMathOperator add = new BBiMathOperator(ADD);
  public static final BBiMathOperator subtract = new BBiMathOperator(SUBTRACT);
  public static final BBiMathOperator multiply = new BBiMathOperator(MULTIPLY);
  public static final BBiMathOperator divide = new BBiMathOperator(DIVIDE);
  public static final BBiMathOperator modulo = new BBiMathOperator(MODULO);
  public static final BBiMathOperator exponent = new BBiMathOperator(EXPONENT);
  public static final BBiMathOperator min = new BBiMathOperator(MIN);
  public static final BBiMathOperator max = new BBiMathOperator(MAX);
  public static final BBiMathOperator avg = new BBiMathOperator(AVG);

  // Looks up the shared instance through the range that the add constant belongs to, so this
  // method never constructs an object.
  public static BBiMathOperator make(int ordinal)
  {
    return (BBiMathOperator)add.getRange().get(ordinal, false);
  }

  public static BBiMathOperator make(String tag)
  {
    return (BBiMathOperator)add.getRange().get(tag);
  }

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  private BBiMathOperator(int ordinal)
  {
    super(ordinal);
  }

  public static final BBiMathOperator DEFAULT = add;

  ///////////////////////////////////////////////////////////
  // Type
  ///////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BBiMathOperator.class);

  // The modulo case reads the key "block.mod" instead of its own tag, while every other case uses
  // its tag as the key. Any ordinal that is not listed falls back to the superclass text.
  public String toString(Context cx)
  {
    switch(getOrdinal()) {
      case ADD: return Utils.lex("add");
      case SUBTRACT: return Utils.lex("subtract");
      case MULTIPLY: return Utils.lex("multiply");
      case DIVIDE: return Utils.lex("divide");
      case MODULO: return Utils.lex("block.mod");
      case EXPONENT: return Utils.lex("exponent");
      case MIN: return Utils.lex("min");
      case MAX: return Utils.lex("max");
      case AVG: return Utils.lex("avg");
    }
    return super.toString(cx);
  }

  // This is plain IEEE double arithmetic, so dividing by zero gives an infinity or NaN instead of
  // throwing. Modulo keeps the dividend's sign, so 7 % -2 is 1.0 and -7 % 2 is -1.0. Min and max
  // give NaN when either operand is NaN. Avg of 3 and 4 is 3.5, but the sum is taken first, so two
  // operands near Double.MAX_VALUE overflow to infinity.
  public double evaluate(double first, double second)
  {
    switch(getOrdinal()) {
      case ADD: return first + second;
      case SUBTRACT: return first - second;
      case MULTIPLY: return first * second;
      case DIVIDE: return first / second;
      case MODULO: return first % second;
      case EXPONENT: return Math.pow(first, second);
      case MIN: return Math.min(first,second);
      case MAX: return Math.max(first, second);
      case AVG: return (first + second)/2;
    }
    // Reached only by an ordinal outside the nine cases.
    return Double.NaN;
  }
}
