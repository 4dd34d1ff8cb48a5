package com.tridium.bql;

import com.tridium.bql.compiler.Constants;
import com.tridium.bql.compiler.ExprUtil;
import com.tridium.bql.expression.BPath;
import com.tridium.bql.expression.ExprEngine;

import javax.baja.bql.BqlQuery;
import javax.baja.query.BExpression;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BUnaryExpression;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Type;
import javax.baja.util.BAbsTimeRange;
import javax.baja.util.BTypeSpec;

/**
 * RangeUtil, given a boolean expression, determines what valid
 * ranges there may be that gives the expression true values.
 * Note that in any case the target object, let's say a BIExpressionTarget,
 * exists, it should be tested for inclusion in the set, because there's
 * no guarantee that it will be inside of the RangeSet. The best way to solve
 * ranges is by ensuring that all but the lowest order term is either an and
 * (&) or an equality check.
 */
public class RangeUtil implements Constants {

  ////////////////////////////////////////////////////////////////
  // private members
  ////////////////////////////////////////////////////////////////

  private BExpression expr;
  private ExprEngine engine;
  private ExprEngine.MorphUtil morpher;
  private String index;
  private Type prototype;

  /**
   * Constructor requires an index name and prototype
   * type.  The index name is used to solve for a
   * specific property, and the prototype is essentially
   * the type of the property.
   */
  public RangeUtil(BExpression expr, ExprEngine engine, String index, Type prototype) {
    this.expr = expr;
    this.engine = engine;
    this.morpher = new ExprEngine.MorphUtil();
    this.index = index;
    this.prototype = prototype;
  }

  /**
   * Main solving method.
   *
   * @param equalityOnly the range should contain only = statements
   * @return the range for the expression, ALL if no valid range exists.
   */
  public RangeSet solveRange(boolean equalityOnly) {
    try {
      // These two fields are per-call state kept on the instance, so one RangeUtil must not solve
      // two ranges at the same time.
      this.equalityOnly = equalityOnly;
      RangeSet range = solve(expr);
      range.sort();
      return range;
    } catch (CannotIndex x) {
      // Either failure falls back to ALL, so a caller must still test every candidate against the
      // predicate itself.
      return Range.ALL;
    } catch (CannotSolve x) {
      return Range.ALL;
    }
  }

  /**
   * Begins to solve the range based on the root of the
   * expression tree.
   */
  protected RangeSet solve(BExpression current) {

    int opId = ExprUtil.getOpId(current);
    switch (opId) {

      // comparison operators
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
        return comparison((BBinaryExpression) current, opId);

      // like
      case 11:
        throw new CannotIndex("like expressions cannot be indexed", current);

      // not
      case 12:
        return solveNot((BUnaryExpression) current);

      // and
      case 13:
        return solveAnd((BBinaryExpression) current);

      // or
      case 14:
        return solveOr((BBinaryExpression) current);

      // containment
      case 15:
        return containment((BBinaryExpression) current);

      default:
        throw new CannotSolve("opId: " + opId);
    }

  }

  /**
   * Solves a comparison which includes =, !=, <, >, <=, >=.
   */
  protected RangeSet comparison(BBinaryExpression current, int opId) {
    BExpression toEval = null;
    if (isProperty(current.lhs())) {
      toEval = current.rhs();
    } else if (isProperty(current.rhs())) {
      toEval = current.lhs();
      // Swapping sides swaps the bound direction: an id that bounds the index from above when it
      // is on the left bounds it from below when it is on the right, so 9 maps to 7 and 10 to 8.
      // Ids 5 and 6 are symmetric.
      opId = reverseOperator(opId);
    } else {
      throw new CannotIndex("comparison not on index", current);
    }
    if (equalityOnly) {
      // Under an odd number of enclosing nots, the negation turns 6 into an equality and 5 into an
      // inequality. So only 5 passes at even depth and only 6 at odd depth.
      if (notDepth % 2 == 0 && opId != 5) {
        throw new CannotSolve("equality violated");
      } else if (notDepth % 2 == 1 && opId != 6) {
        throw new CannotSolve("equality violated");
      }
    }

    // Ordered bounds need a Comparable type. This exception is not caught by solveRange, so it
    // reaches the caller instead of becoming ALL.
    if (!Comparable.class.isAssignableFrom(prototype.getTypeClass())) {
      if (opId != 5 && opId != 6) {
        throw new IllegalArgumentException("Range evaluation can only be performed on Comparable objects");
      }
    }

    BSimple val = eval(toEval);
    if (opId == 5) {
      return new Range(val);
    } else if (opId == 6) {
      return new Range(val).not();
    } else if (opId == 7 || opId == 8) {
      // lower bound, inclusive for 8
      return new Range(val, opId == 8, null, false);
    } else if (opId == 9 || opId == 10) {
      // upper bound, inclusive for 10
      return new Range(null, false, val, opId == 10);
    } else {
      throw new IllegalArgumentException("Cannot create range from operator id: " + opId);
    }
  }

  /**
   * Solve an and, which is an operation on two ranges. This is
   * expected gracefully because multiple indices could be included.
   *
   * @return the cross product of two ranges
   */
  protected RangeSet solveAnd(BBinaryExpression expr) {

    // In an and, dropping an unindexable side only widens the result, so CannotIndex is ignored
    // here. CannotSolve still aborts the whole solve.
    RangeSet leftRange = null;
    RangeSet rightRange = null;

    try {
      leftRange = solve(expr.lhs());
    } catch (CannotIndex index) {
      /* ignore */
    }

    try {
      rightRange = solve(expr.rhs());
    } catch (CannotIndex index) {
      /* ignore */
    }

    if (leftRange == null && rightRange == null) {
      throw new CannotIndex("<not index> AND <not index>", expr);
    } else if (leftRange == null) {
      return rightRange;
    } else if (rightRange == null) {
      return leftRange;
    } else {
      return RangeSetImpl.crossProduct(leftRange, rightRange);
    }

  }

  /**
   * Unions the left and right range of the expression.
   */
  protected RangeSet solveOr(BBinaryExpression expr) {
    // An or cannot drop a side, because the union would be unbounded; CannotIndex from either side
    // propagates.
    RangeSet leftRange = solve(expr.lhs());
    RangeSet rightRange = solve(expr.rhs());
    return new RangeSetImpl(leftRange, rightRange).union();
  }

  /**
   * Performs the not operation.
   */
  protected RangeSet solveNot(BUnaryExpression expr) {
    // The depth is restored in finally so the parity check in comparison stays correct even when a
    // branch throws.
    notDepth++;
    try {
      // A bare path that is not the index cannot be negated into a range.
      if (expr.operand() instanceof BPath && !isProperty(expr.operand())) {
        throw new CannotIndex("unary on non-indexed property");
      } else {
        return solve(expr.operand()).not().union();
      }
    } catch (CannotIndex e) {
      throw e;
    } finally {
      notDepth--;
    }
  }

  /**
   * Generates an inclusive range from a BAbsTimeRange containment.
   */
  protected RangeSet containment(BBinaryExpression expr) {
    if (!isProperty(expr.lhs())) {
      throw new CannotIndex("", expr);
    } else {
      try {
        // Only BAbsTime indexes solve by containment, with both ends inclusive. Any other
        // prototype, or a rhs that is not a BAbsTimeRange, ends in CannotIndex.
        if (prototype.equals(BAbsTime.TYPE)) {
          // The broad catch below turns this CannotSolve into CannotIndex, so inside an and it is
          // ignored rather than aborting.
          if (equalityOnly) throw new CannotSolve("equality only with BAbsTimeRange");
          BObject val = engine.evaluate(expr.rhs(), null, null);
          if (val instanceof BAbsTimeRange) {
            BAbsTimeRange range = (BAbsTimeRange) val;
            return new Range(range.getStartTime(), true, range.getEndTime(), true);
          }
        }
      } catch (Exception e) { throw new CannotIndex("", expr); }
      throw new CannotIndex("", expr);
    }
  }

  protected BSimple eval(BExpression toEval) {
    try {
      // The value side is evaluated with no target and no context, so it cannot refer to the row.
      BObject result = engine.evaluate(toEval, null, null);
      if (!result.getType().is(prototype)) {
        // This tries to coerce the value to the prototype type. If it still does not match, the
        // comparison is unindexable.
        ExprEngine.MorphUtil.MorphedTuple tuple = morpher.morph(prototype.getInstance(), result);
        result = tuple.rhs;
        if (!result.getType().is(prototype)) {
          throw new CannotIndex("evaluated to non-prototype '" + result.getTypeDisplayName(null) + "'");
        }
      }
      return result.asSimple();
    } catch (CannotIndex e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new CannotIndex("failed to evaluate", toEval);
    }
  }

  protected boolean isProperty(BExpression ex) {
    if (ex instanceof BPath) {
      BPath path = (BPath) ex;
      // Only the path's name is compared with the index.
      if (path.getPath().getName().equals(index)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Mirrors a comparison operator for when the index is on the right side.
   */
  protected int reverseOperator(int opId) {
    switch (opId) {
      case 5:
        return 5;
      case 9:
        return 7;
      case 7:
        return 9;
      case 10:
        return 8;
      case 8:
        return 10;
      case 6:
        return 6;
    }
    throw new IllegalStateException();
  }

  ////////////////////////////////////////////////////////////////
  // private classes
  ////////////////////////////////////////////////////////////////

  private class CannotIndex extends RuntimeException {
    public CannotIndex(String message, BExpression expr) {
      this(message + ": " + ExprUtil.toExprStr(expr));
    }

    public CannotIndex(String message) {
      super(message);
    }
  }

  private class CannotSolve extends RuntimeException {
    public CannotSolve(String message) {
      super(message);
    }
  }

  private boolean equalityOnly = false;
  private int notDepth = 0;

  public static void main(String[] args) {
    // Arguments are a type spec, an equality-only flag and a predicate; the index name is always
    // "x".
    Type p = BTypeSpec.make(args[0]).getResolvedType();
    boolean equalityOnly = Boolean.valueOf(args[1]);
    SelectQuery select = (SelectQuery)BqlQuery.make("select * where " + args[2]);
    RangeSet range = select.getRange("x", p, equalityOnly);
    System.out.println("Prototype: " + p);
    System.out.println("Query: " + select);
    System.out.println("Range: " + range);
  }

}
