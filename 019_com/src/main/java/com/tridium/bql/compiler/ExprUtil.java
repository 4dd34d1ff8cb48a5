package com.tridium.bql.compiler;

import com.tridium.bql.expression.BAggregateFunction;
import com.tridium.bql.expression.BBqlFunction;
import com.tridium.bql.expression.BPath;
import com.tridium.bql.query.BqlVisitor;

import javax.baja.query.BExpression;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BFieldExpression;
import javax.baja.query.expression.BSimpleExpression;
import javax.baja.query.expression.BUnaryExpression;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BInteger;
import javax.baja.sys.BNumber;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Property;

/**
 * The ExprUtil class is a collection of static methods for working with
 * the BQL expression model.
 */
public abstract class ExprUtil
  implements Constants
{

  /**
   * Return the BQL query string for a BQL expression
   */
  public static String toExprStr(BExpression expr)
  {
    BqlVisitor v = new BqlVisitor();

    v.visit(expr);

    return v.getQueryString();
  }

  /**
   * Is this expression a unary expression?
   */
  public static boolean isUnary(BExpression expr)
  {
    return expr instanceof BUnaryExpression;
  }

  /**
   * Is this expression a binary expression?
   */
  public static boolean isBinary(BExpression expr)
  {
    return expr instanceof BBinaryExpression;
  }

  /**
   * Is this expression a simple expression?
   */
  public static boolean isSimple(BExpression expr)
  {
    return expr instanceof BSimpleExpression;
  }

  /**
   * Is this expression an aggregate function expression?
   */
  public static boolean isAggregateFunction(BExpression expr)
  {
    return expr instanceof BAggregateFunction;
  }

  /**
   * Is this expression a field expression?
   */
  public static boolean isField(BExpression expr)
  {
    return (Object)expr instanceof BFieldExpression;
  }

  /**
   * Tag an BExpression with useful type information.
   */
  public static BExpression tag(BExpression expr)
  {
    // Bit set built from BOOL_EXPR, COMP_EXPR, CONST_EXPR and AGG_EXPR; it is stored on the
    // expression as the "exprFlags" tag read by the is* checks below.
    int flags = 0;
    // -1 means no operator id; OP_ID is only added when a known boolean or numeric operator was
    // found.
    int opId = -1;

    // Paths and functions are treated as both boolean and comparable, since their value type is
    // not known when compiling.
    if ((expr instanceof BPath) || (expr instanceof BBqlFunction))
    {
      flags |= BOOL_EXPR | COMP_EXPR;
      if (expr instanceof BAggregateFunction)
        flags |= AGG_EXPR;
    }

    else if (isSimple(expr))
    {
      BSimple s = ((BSimpleExpression)expr).getSimpleValue();
      flags |= CONST_EXPR;
      if (s instanceof BString)
      {
        flags |= BOOL_EXPR | COMP_EXPR;
      }
      else if ((Object)s instanceof BNumber)
      {
        flags |= COMP_EXPR;
      }
      else if (s instanceof BBoolean)
      {
        flags |= BOOL_EXPR;
      }
      else if (s instanceof Comparable)
      {
        flags |= COMP_EXPR;
      }
      // A BBoolean value adds BOOL_EXPR a second time here; OR-ing the same bit again leaves the
      // flags unchanged.
      if (s.getType() == BBoolean.DEFAULT.getType())
      {
        flags |= BOOL_EXPR;
      }
    }

    else if (isBinary(expr))
    {
      BBinaryExpression binary = (BBinaryExpression)expr;
      String op = binary.op();

      // Set CONST_EXPR flag if the left-and right-hand expressions
      // are constant.
      if ( (isConstant(binary.lhs()) && isConstant(binary.rhs())) )
      {
        flags |= CONST_EXPR;
      }
      // AGG_EXPR spreads upward, so any expression holding an aggregate anywhere below is flagged
      // too.
      if (isAggregateExpr(binary.lhs()) || isAggregateExpr(binary.rhs()))
        flags |= AGG_EXPR;
      if (boolOps.contains(op))
      {
        flags |= BOOL_EXPR;
        opId = toOpId(op);
      }
      else if (numericOps.contains(op))
      {
        flags |= COMP_EXPR;
        opId = toOpId(op);
      }
    }

    else if (isUnary(expr))
    {
      BUnaryExpression unary = (BUnaryExpression)expr;
      String op = unary.op();

      // Set CONST_EXPR flag if the operand expression is constant.
      if (isConstant(unary.operand()))
        flags |= CONST_EXPR;
      if (isAggregateExpr(unary.operand()))
        flags |= AGG_EXPR;
      if (boolOps.contains(op))
      {
        flags |= BOOL_EXPR;
        opId = toOpId(op);
      }
      else if (numericOps.contains(op))
      {
        flags |= COMP_EXPR;
        opId = toOpId(op);
      }
    }

    // add() is used, so an expression that already carries an exprFlags tag cannot be tagged a
    // second time.
    expr.add(EXPR_FLAGS, BInteger.make(flags));
    if (opId != -1)
      expr.add(OP_ID, BInteger.make(opId));
    return expr;
  }

  /**
   * False for an expression that was never tagged, because it has no flags property.
   */
  public static final boolean isBoolean(BExpression expr)
  {
    Property tag = expr.getProperty(EXPR_FLAGS);

    return (tag != null) && ((expr.getInt(tag) & BOOL_EXPR) != 0);
  }

  public static final boolean isComparable(BExpression expr)
  {
    Property tag = expr.getProperty(EXPR_FLAGS);

    return (tag != null) && ((expr.getInt(tag) & COMP_EXPR) != 0);
  }

  public static final boolean isConstant(BExpression expr)
  {
    Property tag = expr.getProperty(EXPR_FLAGS);

    return (tag != null) && ((expr.getInt(tag) & CONST_EXPR) != 0);
  }

  public static final boolean isAggregateExpr(BExpression expr)
  {
    Property tag = expr.getProperty(EXPR_FLAGS);

    return (tag != null) && ((expr.getInt(tag) & AGG_EXPR) != 0);
  }

  /**
   * Returns the cached OP_ID tag; if it is missing, the id is worked out from the operator text
   * and stored before it is read.
   */
  public static final int getOpId(BExpression expr)
  {
    Property op = expr.getProperty(OP_ID);

    if (op == null)
    {
      // Stays -1 for an expression that is neither unary nor binary, and that -1 is stored too.
      int opId = -1;
      if (expr instanceof BUnaryExpression)
        opId = toOpId(((BUnaryExpression)expr).op());
      else if (expr instanceof BBinaryExpression)
        opId = toOpId(((BBinaryExpression)expr).op());

      // if we have a non-null OP_ID, then we have to set the value, otherwise
      // we have to add it
      if (expr.get(OP_ID) != null)
        expr.set(OP_ID, BInteger.make(opId));
      else
        expr.add(OP_ID, BInteger.make(opId));

      op = expr.getProperty(OP_ID);
    }
    return expr.getInt(op);
  }

  /**
   * Index into OPTYPE_STRINGS, matched without regard to case; -1 when no entry matches.
   */
  private static int toOpId(String op)
  {
    for (int i = 0; i < OPTYPE_STRINGS.length; i++)
    {
      if (OPTYPE_STRINGS[i].equalsIgnoreCase(op))
        return i;
    }
    return -1;
  }

  ///////////////////////////////////////////////////////////////////////
  // Flags used in ExprUtil.tag()
  ///////////////////////////////////////////////////////////////////////

  /** expression returns a BBoolean */
  private static final int BOOL_EXPR = 0x01;

  /** expression returns a Comparable */
  private static final int COMP_EXPR = 0x02;

  /** const expression */
  private static final int CONST_EXPR  = 0x04;

  /** aggregate function expression */
  private static final int AGG_EXPR = 0x08;

  ///////////////////////////////////////////////////////////////////////
  // BInteger Tags (dynamically added to BExpression)
  ///////////////////////////////////////////////////////////////////////

  private static final String EXPR_FLAGS = "exprFlags";
  private static final String OP_ID = "opId";
}
