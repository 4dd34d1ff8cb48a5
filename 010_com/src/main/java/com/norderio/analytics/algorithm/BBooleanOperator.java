/*
 * Frozen enumeration of eight two-argument tests that yield a boolean, each given an explicit
 * ordinal in the Range annotation. evaluate uses the ordinal to decide how to read the two
 * AnalyticValues. Equal and notEqual use valueEquals, and and or use toBoolean, and every ordering
 * test converts both values with toNumeric and passes them to numerics. symbol gives a short
 * operator string for display.
 */
package com.norderio.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * The BBooleanOperator is an Enum that represents a comparison or logical operation
 * between two values.
 */

@NiagaraType
@NiagaraEnum(
  range = {
     @Range(value = "equal",                        ordinal = BBooleanOperator.EQUAL),
     @Range(value = "greaterThan",                  ordinal = BBooleanOperator.GREATER_THAN),
     @Range(value = "greaterThanEqualTo",           ordinal = BBooleanOperator.GREATER_THAN_EQUAL_TO),
     @Range(value = "lessThan",                     ordinal = BBooleanOperator.LESS_THAN),
     @Range(value = "lessThanEqualTo",              ordinal = BBooleanOperator.LESS_THAN_EQUAL_TO),
     @Range(value = "notEqual",                     ordinal = BBooleanOperator.NOT_EQUAL),
     @Range(value = "and",                          ordinal = BBooleanOperator.AND),
     @Range(value = "or",                           ordinal = BBooleanOperator.OR)
  }
)
public final class BBooleanOperator extends BFrozenEnum
{


  public static final int EQUAL = 0;
  public static final int GREATER_THAN = 1;
  public static final int GREATER_THAN_EQUAL_TO = 2;
  public static final int LESS_THAN = 3;
  public static final int LESS_THAN_EQUAL_TO = 4;
  public static final int NOT_EQUAL = 5;
  public static final int AND = 6;
  public static final int OR = 7;

  public static final BBooleanOperator equal = new BBooleanOperator(EQUAL);
  public static final BBooleanOperator greaterThan = new BBooleanOperator(GREATER_THAN);
  public static final BBooleanOperator greaterThanEqualTo = new BBooleanOperator(GREATER_THAN_EQUAL_TO);
  public static final BBooleanOperator lessThan = new BBooleanOperator(LESS_THAN);
  public static final BBooleanOperator lessThanEqualTo = new BBooleanOperator(LESS_THAN_EQUAL_TO);
  public static final BBooleanOperator notEqual = new BBooleanOperator(NOT_EQUAL);
  public static final BBooleanOperator and = new BBooleanOperator(AND);
  public static final BBooleanOperator or = new BBooleanOperator(OR);

  // Resolves the shared instance for an ordinal through the range that equal belongs to; nothing
  // is constructed.
  public static BBooleanOperator make(int ordinal)
  {
    return (BBooleanOperator)equal.getRange().get(ordinal, false);
  }

  public static BBooleanOperator make(String tag)
  {
    return (BBooleanOperator)equal.getRange().get(tag);
  }

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  private BBooleanOperator(int ordinal)
  {
    super(ordinal);
  }

  public static final BBooleanOperator DEFAULT = equal;

  ///////////////////////////////////////////////////////////
  // Type
  ///////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BBooleanOperator.class);

  /*
   * Public Methods
   */

  public boolean evaluate(AnalyticValue first, AnalyticValue second)
  {
    // Equal and notEqual compare with valueEquals and never go through numeric conversion. The
    // four ordering tests have no case here, so they fall through to the numeric path below.
    switch(getOrdinal())
    {
      case EQUAL: return first.valueEquals(second);
      case NOT_EQUAL: return !first.valueEquals(second);
      case AND:
      case OR:
        return booleans(first.toBoolean(), second.toBoolean());
    }
    return numerics(first.toNumeric(), second.toNumeric());
  }

  public String symbol()
  {
    switch(getOrdinal())
    {
      case EQUAL: return "==";
      case GREATER_THAN: return ">";
      case GREATER_THAN_EQUAL_TO: return ">=";
      case LESS_THAN: return "<";
      case LESS_THAN_EQUAL_TO: return "<=";
      case NOT_EQUAL: return "!=";
      case AND: return "&";
      case OR: return "|";
    }
    // Reached only for an ordinal outside the eight listed.
    return "???";
  }
  /*
   * Private Methods
   */

  private boolean booleans(boolean first, boolean second)
  {
    switch(getOrdinal())
    {
      case AND: return first && second;
      case OR: return first || second;
    }
    // evaluate passes only and and or to this method, so this false is not reached from there.
    return false;
  }

  // Any pair of NaN or infinite values counts as satisfying the inclusive tests, including mixed
  // pairs such as NaN with positive infinity, or positive with negative infinity.
  private boolean bothInvalid(double first, double second)
  {
    return isInvalid(first) && isInvalid(second);
  }

  private boolean isInvalid(double val)
  {
    if (Double.isNaN(val)) return true;
    if (Double.isInfinite(val)) return true;
    return false;
  }
  private boolean numerics(double first, double second)
  {
    switch(getOrdinal())
    {

      case GREATER_THAN: return first > second;
      case LESS_THAN: return first < second;
      // With NaN and NaN, <= is false in Java, but bothInvalid turns the result true. With 2 and
      // NaN it stays false, because only one side is invalid. The strict greaterThan and lessThan
      // tests have no such rule, so they are false whenever either side is NaN.
      case LESS_THAN_EQUAL_TO: return first <= second?true:bothInvalid(first,second);

    }
    // Only greaterThanEqualTo reaches this line from evaluate. For example, negative infinity >=
    // positive infinity is false by value, but it becomes true here because both values are
    // infinite.
    return first >= second?true:bothInvalid(first,second);
  }
}
