/*
 * Defines a fixed set of fifteen one-argument numeric operators, each a constant with an ordinal
 * from 0 to 14, plus lookups by ordinal or tag. The evaluate method switches on the constant's
 * ordinal and applies the matching java.lang.Math function. BUniMathBlock.apply calls evaluate on
 * the configured operator, then marks NaN or infinite results in the value's status.
 */
package com.norderio.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BUniMathOperator is a collection of named functions of one
 * double input.
 * 
 */
@NiagaraType
@NiagaraEnum
(
  range = { @Range("abs"), @Range("acos"), @Range("asin"), @Range("ceil"), @Range("cos"), 
            @Range("exp"), @Range("floor"), @Range("log"), 
            @Range("negate"), @Range("round"),
            @Range("sin"), @Range("sqrt"), @Range("tan"), 
            @Range("toDegrees"), @Range("toRadians")}
)
public final class BUniMathOperator
  extends BFrozenEnum 
{
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final int ABS = 0;
  // These ordinals follow the order of the range list in the annotation, and evaluate's switch
  // depends on them, so reordering either breaks the mapping.
  public static final int ACOS = 1;
  public static final int ASIN = 2;
  public static final int CEIL = 3;
  public static final int COS = 4;
  public static final int EXP = 5;
  public static final int FLOOR = 6;
  public static final int LOG = 7;
  public static final int NEGATE = 8;
  public static final int ROUND = 9;
  public static final int SIN = 10;
  public static final int SQRT = 11;
  public static final int TAN = 12;
  public static final int TO_DEGREES = 13;
  public static final int TO_RADIANS = 14;

  /**
   * The "abs" tag.
   *
   * @see #DEFAULT
   */
  public static final BUniMathOperator abs = new BUniMathOperator(ABS);
  /**
   * The "acos" tag.
   */
  public static final BUniMathOperator acos = new BUniMathOperator(ACOS);
  /**
   * The "asin" tag.
   */
  public static final BUniMathOperator asin = new BUniMathOperator(ASIN);
  /**
   * The "ceil" tag.
   */
  public static final BUniMathOperator ceil = new BUniMathOperator(CEIL);
  /**
   * The "cos" tag.
   */
  public static final BUniMathOperator cos = new BUniMathOperator(COS);
  /**
   * The "exp" tag.
   */
  public static final BUniMathOperator exp = new BUniMathOperator(EXP);
  /**
   * The "floor" tag.
   */
  public static final BUniMathOperator floor = new BUniMathOperator(FLOOR);
  /**
   * The "log" tag.
   */
  public static final BUniMathOperator log = new BUniMathOperator(LOG);
  /**
   * The "negate" tag.
   */
  public static final BUniMathOperator negate = new BUniMathOperator(NEGATE);
  /**
   * The "round" tag.
   */
  public static final BUniMathOperator round = new BUniMathOperator(ROUND);
  /**
   * The "sin" tag.
   */
  public static final BUniMathOperator sin = new BUniMathOperator(SIN);
  /**
   * The "sqrt" tag.
   */
  public static final BUniMathOperator sqrt = new BUniMathOperator(SQRT);
  /**
   * The "tan" tag.
   */
  public static final BUniMathOperator tan = new BUniMathOperator(TAN);
  /**
   * The "toDegrees" tag.
   */
  public static final BUniMathOperator toDegrees = new BUniMathOperator(TO_DEGREES);
  /**
   * The "toRadians" tag.
   */
  public static final BUniMathOperator toRadians = new BUniMathOperator(TO_RADIANS);

  /**
   * Factory method with ordinal.
   *
   * @see #getOrdinal()
   * @see #make(String)
   */
  public static BUniMathOperator make(int ordinal)
  {
    // Resolves through the enum range reached from abs and casts to this class, so callers get one
    // of the shared constants; for example 11 yields sqrt.
    return (BUniMathOperator)abs.getRange().get(ordinal, false);
  }

  /**
   * Factory method with tag.
   *
   * @see #make(int)
   * @see #getTag()
   */
  public static BUniMathOperator make(String tag)
  {
    // Tag lookup through the same range; for example "toDegrees" yields the constant with ordinal
    // 13.
    return (BUniMathOperator)abs.getRange().get(tag);
  }

  // Private, so the fifteen constants declared above are the only instances.
  private BUniMathOperator(int ordinal) { super(ordinal); }

  // Same constant that BUniMathBlock uses as its default operator.
  public static final BUniMathOperator DEFAULT = abs;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /** The {@code Type} for this class. */
  public static final Type TYPE = Sys.loadType(BUniMathOperator.class);

////////////////////////////////////////////////////////////////
// BEnum
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public double evaluate(double val)
  {
    // Starting from the input means the default branch returns it unchanged.
    double res = val;
    switch (getOrdinal())
    {
      case ABS:
        res = Math.abs(val);
        break;
      case ACOS:
        // Inputs outside -1 to 1 give NaN, as does asin below.
        res = Math.acos(val);
        break;
      case ASIN:
        res = Math.asin(val);
        break;
      case CEIL:
        res = Math.ceil(val);
        break;
      case COS:
        res = Math.cos(val);
        break;
      case EXP:
        // Large inputs overflow; for example exp(710) is Infinity.
        res = Math.exp(val);
        break;
      case FLOOR:
        res = Math.floor(val);
        break;
      case LOG:
        // An input of 0 gives negative infinity, and a negative input gives NaN.
        res = Math.log(val);
        break;
      case NEGATE:
        // Negating 0.0 yields -0.0 rather than 0.0.
        res = -val;
        break;
      case ROUND:
        // rint rounds halves to the even neighbour, so 2.5 becomes 2.0 and 3.5 becomes 4.0.
        res = Math.rint(val);
        break;
      case SIN:
        res = Math.sin(val);
        break;
      case SQRT:
        // A negative input gives NaN.
        res = Math.sqrt(val);
        break;
      case TAN:
        // The input is taken in radians, as with sin and cos.
        res = Math.tan(val);
        break;
      case TO_DEGREES:
        res = Math.toDegrees(val);
        break;
      case TO_RADIANS:
        res = Math.toRadians(val);
        break;
      default:
        break;
    }
    return res;
  }
}
