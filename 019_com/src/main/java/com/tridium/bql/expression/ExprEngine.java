/*
 * Evaluates BQL expression trees against a target object and returns a BObject, with BNull.NULL
 * standing for an unknown or inapplicable result. evaluate stores the target and context in
 * fields, then eval works down the tree by node kind: field paths, binary and unary operators
 * chosen by ExprUtil's operator id, literal values, and scalar or aggregate functions. Comparisons
 * first pass both operands through MorphUtil, which widens numbers and converts strings toward the
 * other side's type. Results of constant nodes, compiled like patterns and reflectively resolved
 * scalar methods are cached in per-engine maps, so reusing one engine across targets skips that
 * work.
 */
package com.tridium.bql.expression;

import com.tridium.bql.BBqlInterval;
import com.tridium.bql.BDateTimeSource;
import com.tridium.bql.FunctionUtil;
import com.tridium.bql.compiler.Constants;
import com.tridium.bql.compiler.ExprParser;
import com.tridium.bql.compiler.ExprUtil;
import com.tridium.expressions.IDateTimeSource;

import java.lang.reflect.Method;
import java.util.HashMap;

import javax.baja.naming.UnresolvedException;
import javax.baja.query.BExpression;
import javax.baja.query.BNull;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BFieldExpression;
import javax.baja.query.expression.BListExpression;
import javax.baja.query.expression.BSimpleExpression;
import javax.baja.query.expression.BUnaryExpression;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BInterface;
import javax.baja.sys.BLong;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.util.BAbsTimeRange;
import javax.baja.util.BTypeSpec;

public class ExprEngine
  implements Constants
{
  /// Construction
  public ExprEngine(IDateTimeSource dts)
  {
    // A null source falls back to a BDateTimeSource; scalar reads the current time from it for
    // time-library functions.
    this.dts = dts == null ? new BDateTimeSource() : dts;
    this.patterns = new HashMap<>();
    this.scalars = new HashMap<>();
    this.constants = new HashMap<>();
    this.morpher = new MorphUtil();
  }

  public static BObject instantEval(BExpression expr, BObject target, Context cx)
  {
    // A fresh engine is built on each call, so none of the caches carry over between calls.
    return new ExprEngine(null).evaluate(expr, target, cx);
  }

  /// Public Methods
  public BObject evaluate(BExpression expr, BObject target, Context cx)
  {
    // These fields must be set before eval runs, because field paths, aggregates and scalar
    // functions all read target and cx rather than taking them as arguments.
    this.target = target;
    this.cx = cx;

    return eval(expr);
  }

  protected BObject eval(BExpression expr)
  {
    BObject val = BNull.NULL;

    // A cached value is used only if it is not null, so a constant that evaluated to Java null
    // would be computed again; BNull.NULL results are cached like any other value.
    if( constants.get(expr) != null )
    {
      val = constants.get(expr);
    }
    else if( expr instanceof BFieldExpression)
      val = field((BFieldExpression) expr);
    else if( expr instanceof BBinaryExpression )
    {
      BBinaryExpression binary = (BBinaryExpression) expr;
      int id = ExprUtil.getOpId(expr);
      // Ids 7 to 10 share one comparison method, which picks the operator from the id; an id with
      // no case here raises IllegalStateException instead of yielding null.
      switch( id )
      {
        case 0:
          val = add(binary);
          break;
        case 1:
          val = subtract(binary);
          break;
        case 2:
          val = multiply(binary);
          break;
        case 3:
          val = divide(binary);
          break;
        case 4:
          val = modulo(binary);
          break;
        case 5:
          val = eq(binary);
          break;
        case 6:
          val = ne(binary);
          break;
        case 7:
        case 8:
        case 9:
        case 10:
          val = comparison(binary, id);
          break;
        case 11:
          val = like(binary);
          break;
        case 13:
          val = and(binary);
          break;
        case 14:
          val = or(binary);
          break;
        case 15:
          val = in(binary);
          break;

        default:
          throw new IllegalStateException("Op id: " + id);
      }

      // Only nodes that ExprUtil reports as constant are cached, keyed by the expression node
      // itself.
      if( ExprUtil.isConstant(expr) )
        constants.put(expr, val);

    }
    else if( expr instanceof BUnaryExpression )
    {
      // The operand is evaluated before the operator is known, so it is evaluated even when the
      // operator then returns null for it.
      BObject operand = eval(((BUnaryExpression) expr).operand());
      int id = ExprUtil.getOpId(expr);
      switch( id )
      {
        case 0:
          // Id 0 passes a number through unchanged and turns any non-number into null.
          val = operand instanceof BNumber ? operand : BNull.NULL;
          break;
        case 1:
          val = BNull.NULL;
          // Negation keeps the operand's numeric class, for example BLong 5 gives BLong -5. Any
          // other BNumber subclass raises an exception.
          if( operand instanceof BNumber )
          {
            BNumber n = (BNumber) operand;
            if( n instanceof BDouble )
              val = BDouble.make(-n.getDouble());
            else if( n instanceof BFloat )
              val = BFloat.make(-n.getFloat());
            else if( n instanceof BLong )
              val = BLong.make(-n.getLong());
            else if( n instanceof BInteger )
              val = BInteger.make(-n.getInt());
            else throw new IllegalStateException( n.toString() );
          }
          break;
        case 12:
          // Id 12 inverts a boolean; any other operand, null included, gives null.
          val = operand instanceof BBoolean ? ((BBoolean) operand).not() : BNull.NULL;
          break;

        default:
          throw new IllegalStateException("Op id: " + id);
      }

      if( ExprUtil.isConstant(expr) )
        constants.put(expr, val);
    }
    else if( expr instanceof BSimpleExpression )
      val = ((BSimpleExpression) expr).getSimpleValue();
    else if( expr instanceof BBqlFunction )
    {
      // Scalar functions go through scalar for reflective dispatch, while aggregates evaluate
      // themselves against the same target and context.
      if( ((BBqlFunction) expr).isScalar() )
        val = scalar((BScalarFunction) expr);
      else val = ((BAggregateFunction) expr).evaluate(target, cx);
    }
    else throw new IllegalStateException(expr.getType().toString());

    return val;
  }

  protected BObject field(BFieldExpression node)
  {
    BPath path = null;

    // A node that is already a BPath is used as is; any other field node is wrapped in a new BPath
    // built from its field.
    if( node instanceof BPath )
      path = (BPath) node;
    else path = new BPath(node.getField());

    BObject result = path.evaluate(target, cx);
    // A path that resolves to Java null is reported as BNull.NULL, so callers only ever test
    // isNull.
    return result == null ? BNull.NULL : result;
  }

  protected BObject and(BBinaryExpression node)
  {
    BObject objResult = eval(node.lhs());
    // A non-boolean left side makes the result null without evaluating the right, even if the
    // right would be false.
    if( !(objResult instanceof BBoolean) )
      return BNull.NULL;

    BBoolean lhsResult = (BBoolean) objResult;
    // Short-circuits: a false left side returns FALSE and the right side is never evaluated.
    if( !lhsResult.getBoolean() )
      return BBoolean.FALSE;

    objResult = eval(node.rhs());
    if( !(objResult instanceof BBoolean) )
      return BNull.NULL;

    return objResult;
  }

  protected BObject or(BBinaryExpression node)
  {
    BObject objResult = eval(node.lhs());

    // Mirrors and: a non-boolean left gives null, a true left returns TRUE without evaluating the
    // right, otherwise the right side's boolean is the result.
    if( !(objResult instanceof BBoolean) )
      return BNull.NULL;

    BBoolean lhsResult = (BBoolean) objResult;
    if( lhsResult.getBoolean() )
      return BBoolean.TRUE;

    objResult = eval(node.rhs());
    if( !(objResult instanceof BBoolean) )
      return BNull.NULL;

    return objResult;
  }

  protected BObject eq(BBinaryExpression node)
  {
    return eq(eval(node.lhs()), eval(node.rhs()));
  }

  /**
   * Both operands are morphed first, so BString "5" against BInteger 5 becomes BString "5" against
   * BString "5" and compares equal.
   */
  protected BBoolean eq(BObject lhs, BObject rhs)
  {
    try
    {
      MorphUtil.MorphedTuple mt = morpher.morph(lhs, rhs);
      lhs = mt.lhs;
      rhs = mt.rhs;

      // Null handling: two nulls are equal and a null on only one side is unequal, so this
      // overload always returns a boolean and never null.
      if( lhs.isNull() )
        return BBoolean.make(rhs.isNull());
      if( rhs.isNull() )
        return BBoolean.FALSE;

      if( bothComparable(lhs, rhs) )
        return BBoolean.make(doCompare(lhs, rhs) == 0);
      // Type specs match when the left type is the right type or a subtype of it, so swapping the
      // sides can change the result.
      if( lhs instanceof BTypeSpec && rhs instanceof BTypeSpec )
      {
        Type lType = ((BTypeSpec) lhs).getResolvedType();
        Type rType = ((BTypeSpec) rhs).getResolvedType();
        return BBoolean.make(lType.is(rType));
      }
    }
    catch( ClassCastException e ) {}

    // Reached when no branch returned or doCompare threw ClassCastException; equals then runs on
    // the morphed values, since they were assigned before the comparison.
    return BBoolean.make(lhs.equals(rhs));
  }

  protected BObject ne(BBinaryExpression node)
  {
    // The cast holds because the two-argument eq always returns a BBoolean, which is also why ne
    // of two nulls is FALSE.
    return ((BBoolean) eq(node)).not();
  }

  protected BObject comparison(BBinaryExpression node, int id)
  {
    BObject lhs = eval(node.lhs());
    BObject rhs = eval(node.rhs());

    MorphUtil.MorphedTuple mt = morpher.morph(lhs, rhs);
    lhs = mt.lhs;
    rhs = mt.rhs;

    // Operands that are not both Comparable, or whose classes doCompare cannot relate, give null
    // instead of false.
    if( bothComparable(lhs, rhs) )
      try
      {
        BBoolean bb;
        switch( id )
        {
          // Id 7 tests greater than, 8 greater or equal, 9 less than and 10 less or equal, all
          // against the sign of doCompare.
          case 7:
            return BBoolean.make(doCompare(lhs, rhs) > 0);
          case 8:
            return BBoolean.make(doCompare(lhs, rhs) >= 0);
          case 9:
            return BBoolean.make(doCompare(lhs, rhs) < 0);
          case 10:
            bb = BBoolean.make(doCompare(lhs, rhs) <= 0);
            break;

          default:
            throw new IllegalArgumentException("Invalid comparison operator id: " + id);
        }
        return bb;
      }
      catch( ClassCastException e ) {}

    return BNull.NULL;
  }

  protected BObject like(BBinaryExpression node)
  {
    String test = null;

    BObject lhs = eval(node.lhs());
    // The pattern side must evaluate to a BString; the tested side may be anything and is matched
    // by its toString.
    String pStr = ((BString) eval(node.rhs())).getString();

    test = lhs instanceof BString ? ((BString) lhs).getString() : lhs.toString();

    Pattern p = null;
    // Compiled patterns are cached by their source string, so each distinct pattern is built once
    // per engine.
    if( (p = patterns.get(pStr)) == null )
      patterns.put(pStr, p = new Pattern(pStr));

    return p.isMatch(test) ? BBoolean.TRUE : BBoolean.FALSE;
  }

  protected BObject in(BBinaryExpression node)
  {
    BObject lhs = eval(node.lhs());
    // A null left side gives null, not FALSE, before either form of right side is examined.
    if( lhs.isNull() )
      return BNull.NULL;

    if( node.rhs() instanceof BListExpression )
    {
      BListExpression list = (BListExpression) node.rhs();
      BExpression[] exprs = list.getExpressions();
      // Each list element is evaluated and tested with the morphing eq, so the match stops at the
      // first equal element; an empty list gives FALSE.
      for( int i = 0; i < exprs.length; i++ )
        if( eq(lhs, eval(exprs[i])).getBoolean() )
          return BBoolean.TRUE;

      return BBoolean.FALSE;
    }
    else if( node.rhs() instanceof BScalarFunction )
    {
      // With a function on the right, membership means time containment: the left must be a
      // BAbsTime and the function must return a BAbsTimeRange, or the result is null.
      if( !(lhs instanceof BAbsTime) )
        return BNull.NULL;

      BScalarFunction f = (BScalarFunction) node.rhs();
      BObject rhs = eval(f);

      if( !(rhs instanceof BAbsTimeRange) )
        return BNull.NULL;

      return BBoolean.make(((BAbsTimeRange) rhs).includes((BAbsTime) lhs));
    }
    else return BNull.NULL;
  }

  protected BObject add(BBinaryExpression node)
  {
    BObject lhs = eval(node.lhs());
    BObject rhs = eval(node.rhs());

    if( lhs instanceof BNumber && rhs instanceof BNumber )
    {
      BNumber a = (BNumber) lhs;
      BNumber b = (BNumber) rhs;

      // The result takes the widest class of the two operands, in the order double, float, long,
      // int; for example BInteger 2 plus BFloat 1.5 is computed as float and gives BFloat 3.5.
      if( a instanceof BDouble || b instanceof BDouble )
        return BDouble.make(a.getDouble() + b.getDouble());

      else if( a instanceof BFloat || b instanceof BFloat )
        return BFloat.make(a.getFloat() + b.getFloat());

      else if( a instanceof BLong || b instanceof BLong )
        return BLong.make(a.getLong() + b.getLong());

      else return BInteger.make(a.getInt() + b.getInt());
    }

    // Time checks come before string checks, so an absolute time plus a relative time or interval
    // is a time, while an absolute time plus a string falls through to concatenation.
    if( lhs instanceof BAbsTime && canAddToAbsTime(rhs) )
    {
      return addTime((BAbsTime) lhs, rhs);
    }

    if( lhs instanceof BString )
      return BString.make(lhs.toString().concat(rhs.toString()));

    // The time branch is repeated with the sides swapped, so a relative time plus an absolute time
    // also gives a time.
    if( rhs instanceof BAbsTime && canAddToAbsTime(lhs) )
      return addTime((BAbsTime) rhs, lhs);

    if( rhs instanceof BString )
      return BString.make(lhs.toString().concat(rhs.toString()));

    return BNull.NULL;
  }

  /**
   * Callers check canAddToAbsTime first, so the final null is reached only if t2 is neither of the
   * two accepted kinds.
   */
  protected BObject addTime(BAbsTime t1, BObject t2)
  {
    if( t2 instanceof BRelTime )
      return t1.add((BRelTime) t2);
    if( t2 instanceof BBqlInterval )
      return ((BBqlInterval) t2).addTo(t1);

    return BNull.NULL;
  }

  protected boolean canAddToAbsTime(BObject v)
  {
    return v instanceof BRelTime || v instanceof BBqlInterval;
  }

  protected BObject subtract(BBinaryExpression node)
  {
    BObject lhs = eval(node.lhs());
    BObject rhs = eval(node.rhs());

    if( lhs instanceof BNumber && rhs instanceof BNumber )
    {
      BNumber a = (BNumber) lhs;
      BNumber b = (BNumber) rhs;

      if( a instanceof BDouble || b instanceof BDouble )
        return BDouble.make(a.getDouble() - b.getDouble());

      else if( a instanceof BFloat || b instanceof BFloat )
        return BFloat.make(a.getFloat() - b.getFloat());

      else if( a instanceof BLong || b instanceof BLong )
        return BLong.make(a.getLong() - b.getLong());

      else return BInteger.make(a.getInt() - b.getInt());
    }

    // Only an absolute time on the left can be subtracted from; subtracting from a time on the
    // right, or subtracting two absolute times, falls to subtractTime or here and gives null.
    if( lhs instanceof BAbsTime )
      return subtractTime((BAbsTime) lhs, rhs);

    return BNull.NULL;
  }

  protected BObject subtractTime(BAbsTime t1, BObject t2)
  {
    if( t2 instanceof BRelTime )
      return t1.subtract((BRelTime) t2);

    if( t2 instanceof BBqlInterval )
      return ((BBqlInterval) t2).subtractFrom(t1);

    return BNull.NULL;
  }

  protected BObject multiply(BBinaryExpression node)
  {
    BObject lhs = eval(node.lhs());
    BObject rhs = eval(node.rhs());

    if( lhs instanceof BNumber && rhs instanceof BNumber )
    {
      BNumber a = (BNumber) lhs;
      BNumber b = (BNumber) rhs;

      if( a instanceof BDouble || b instanceof BDouble )
        return BDouble.make(a.getDouble() * b.getDouble());

      else if( a instanceof BFloat || b instanceof BFloat )
        return BFloat.make(a.getFloat() * b.getFloat());

      else if( a instanceof BLong || b instanceof BLong )
        return BLong.make(a.getLong() * b.getLong());

      else return BInteger.make(a.getInt() * b.getInt());
    }
    return BNull.NULL;
  }

  protected BObject divide(BBinaryExpression node)
  {
    BObject lhs = eval(node.lhs());
    BObject rhs = eval(node.rhs());

    if( lhs instanceof BNumber && rhs instanceof BNumber )
    {
      BNumber a = (BNumber) lhs;
      BNumber b = (BNumber) rhs;
      try
      {
        // The result class follows the same widening as add, so BInteger 7 divided by BInteger 2
        // is 3, but 7 divided by BDouble 2.0 is 3.5.
        if( a instanceof BDouble || b instanceof BDouble )
          return BDouble.make(a.getDouble() / b.getDouble());

        else if( a instanceof BFloat || b instanceof BFloat )
          return BFloat.make(a.getFloat() / b.getFloat());

        else if( a instanceof BLong || b instanceof BLong )
          return BLong.make(a.getLong() / b.getLong());

        else return BInteger.make(a.getInt() / b.getInt());
      }
      catch( ArithmeticException divByZero ) {}
    }

    return BNull.NULL;
  }

  protected BObject modulo(BBinaryExpression node)
  {
    BObject lhs = eval(node.lhs());
    BObject rhs = eval(node.rhs());

    if( lhs instanceof BNumber && rhs instanceof BNumber )
    {
      BNumber a = (BNumber) lhs;
      BNumber b = (BNumber) rhs;
      try
      {
        if( a instanceof BDouble || b instanceof BDouble )
          return BDouble.make(a.getDouble() % b.getDouble());

        else if( a instanceof BFloat || b instanceof BFloat )
          return BFloat.make(a.getFloat() % b.getFloat());

        else if( a instanceof BLong || b instanceof BLong )
          return BLong.make(a.getLong() % b.getLong());

        else return BInteger.make(a.getInt() % b.getInt());
      }
      catch( ArithmeticException divByZero ) {}
    }

    return BNull.NULL;
  }

  protected BObject scalar(BScalarFunction scalarFunc)
  {
    BExpression paramExprs[] = scalarFunc.getParameters();
    // Slot 0 holds an implicit first argument ahead of the declared parameters, so a function with
    // two parameters is invoked with three arguments.
    BObject actualParams[] = new BObject[paramExprs.length + 1];

    // Time-library functions receive the current time from the date-time source as that first
    // argument; all other libraries receive the target.
    if( ExprParser.TIME_LIB.equals(scalarFunc.getLib()) )
      actualParams[0] = dts.currentAbsTime();
    else actualParams[0] = target;

    for( int i = 0; i < paramExprs.length; i++ )
    {
      BObject object = eval(paramExprs[i]);
      actualParams[i + 1] = object;
      // Any null argument makes the whole call null before a method is looked up or invoked.
      if( object.isNull() )
        return BNull.NULL;
    }

    Method method = null;
    // The method is cached per function node, resolved from the runtime classes of the arguments
    // seen on the first call that reaches this point.
    synchronized( this )
    {
      if( (method = scalars.get(scalarFunc)) == null )
      {
        scalars.put(scalarFunc, method = resolveFunction(scalarFunc, actualParams));
      }
    }

    if( method == null )
      return BNull.NULL;

    try
    {
      // The receiver is null, so the resolved method is invoked as a static method; any exception
      // it throws is printed and the result is null.
      return (BObject) method.invoke(null, (Object[]) actualParams);
    }
    catch( Exception x )
    {
      x.printStackTrace();
    }

    return BNull.NULL;
  }

  /// Internal
  private boolean bothComparable(BObject a, BObject b)
  {
    // Both must implement Comparable for doCompare to be attempted; doCompare still decides
    // whether their classes can be compared.
    return a instanceof Comparable && b instanceof Comparable;
  }

  private int doCompare(BObject lhs, BObject rhs)
    throws ClassCastException
  {
    Comparable lcomp = (Comparable) lhs;
    Comparable rcomp = (Comparable) rhs;

    // When the right operand is an instance of the left's class it uses the left's compareTo; when
    // the left is an instance of the right's class the right's compareTo is used and its sign
    // flipped, so the result always reads as left against right.
    if( lhs.getClass() == rhs.getClass() )
    {
      return lcomp.compareTo(rcomp);
    }
    if( lhs.getClass().isInstance(rhs) )
    {
      return lcomp.compareTo(rcomp);
    }
    if( rhs.getClass().isInstance(lhs) )
    {
      return -rcomp.compareTo(lcomp);
    }

    // Unrelated classes throw, which eq answers by falling back to equals and comparison answers
    // with null.
    throw new ClassCastException(lhs.getType() + " not comparable to " + rhs.getType());
  }

  private Method resolveFunction(BBqlFunction func, BObject[] params)
  {
    Method method = null;
    // Lookup keys on the exact runtime class of each argument, including the implicit first one.
    Class<?> paramTypes[] = new Class[params.length];
    for( int i = 0; i < params.length; i++ )
      paramTypes[i] = params[i].getClass();

    try
    {
      method = FunctionUtil.getFunction(
        func.getLib().getResolvedType().getTypeClass(),
        func.getFunctionName(), paramTypes, true);
    }
    catch( Exception e ) {}

    // A failed lookup or an exception inside it both end here, so the caller never caches a null
    // method.
    if( method == null )
      throw new UnresolvedException("Function not found with matching parameters: " +
        BBqlFunction.toFunctionDebug(func.getFunctionName(), paramTypes));

    Class<?> retType = method.getReturnType();
    // BInterface return types pass this check as well as BObject ones.
    if( !BObject.class.isAssignableFrom(retType) && !BInterface.class.isAssignableFrom(retType) )
      throw new UnresolvedException(
        "Return type must be a BObject.  Return type for " + func.getFunctionName() +
          " is " + method.getReturnType().getName());

    try
    {
      // The return type's static TYPE field is read reflectively and stored on the function; if
      // the class has no such field the function is reported unresolved.
      func.setReturnType(BTypeSpec.make((Type) ((Class<?>) method.getReturnType()).getField("TYPE").get(null)));
      return method;
    }
    catch( Exception x )
    {
      x.printStackTrace();
      throw new UnresolvedException("Could not set return type for the function: " + func.getFunctionName());
    }
  }

  /// Morpher Utility
  public static final class MorphUtil
  {
    /// Public Methods
    public MorphedTuple morph(BObject lhs, BObject rhs)
    {
      // Operands of the same class are returned unchanged. Two numbers of different classes are
      // widened to the wider class, so BInteger 3 with BDouble 2.5 becomes BDouble 3.0 with
      // BDouble 2.5.
      if( lhs.getClass() == rhs.getClass() )
        return new MorphedTuple(lhs, rhs);

      if( isNumber(lhs) && isNumber(rhs) )
        return morphNumbers((BNumber) lhs, (BNumber) rhs);

      else if( isMorphable(rhs) )
      {
        // A number on the right facing a string on the left becomes a string, so the comparison is
        // textual.
        if( isNumber(rhs) && isString(lhs) )
          return new MorphedTuple(lhs, BString.make(rhs.toString()));
        // A string on the right is converted to the left's type, so BDouble 12.5 with BString
        // "12.5" becomes two doubles when decoding succeeds.
        if( isString(rhs) )
          return new MorphedTuple(lhs, morphAs((BString) rhs, lhs));
      }
      else if( isMorphable(lhs) )
      {
        if( isString(lhs) )
          return new MorphedTuple(morphAs((BString) lhs, rhs), rhs);
      }

      return new MorphedTuple(lhs, rhs);
    }

    private BObject morphAs(BString str, BObject prototype)
    {
      // Conversion is tried only for a simple prototype; otherwise, and whenever conversion fails,
      // the original string is returned and the operands stay mismatched.
      if( !prototype.isSimple() )
        return str;
      
      String encoding = str.toString();
      // Booleans accept only "true" and "false" in any letter case; other text is left as a string
      // rather than decoded.
      if( prototype.getType().is(BBoolean.TYPE) )
      {
        if( encoding.equalsIgnoreCase("true") )
          return BBoolean.TRUE;
        
        if( encoding.equalsIgnoreCase("false") )
          return BBoolean.FALSE;
        
        return str;
      }
      
      // Other simple types are decoded with the prototype's own decodeFromString, and any
      // exception from it is swallowed.
      try { return prototype.asSimple().decodeFromString(encoding); }
      catch( Exception x ) {}
      
      return str;
    }

    private MorphedTuple morphNumbers(BNumber lhs, BNumber rhs)
    {
      // Widening follows the same order as the arithmetic methods: double, then float, then long,
      // then int.
      if( lhs instanceof BDouble || rhs instanceof BDouble )
        return new MorphedTuple(BDouble.make(lhs.getDouble()), BDouble.make(rhs.getDouble()));

      if( lhs instanceof BFloat || rhs instanceof BFloat )
        return new MorphedTuple(BFloat.make(lhs.getFloat()), BFloat.make(rhs.getFloat()));

      if( lhs instanceof BLong || rhs instanceof BLong )
        return new MorphedTuple(BLong.make(lhs.getLong()), BLong.make(rhs.getLong()));

      return new MorphedTuple(BInteger.make(lhs.getInt()), BInteger.make(rhs.getInt()));
    }

    public boolean isMorphable(BObject v)
    {
      return isString(v) || isNumber(v);
    }

    private boolean isNumber(BObject v)
    {
      return v instanceof BNumber;
    }

    private boolean isString(BObject v)
    {
      return v instanceof BString;
    }

    /// Nested Classes
    public static final class MorphedTuple
    {
      /**
       * Public and mutable; callers read both fields right after morph and replace their own
       * operands with them.
       */
      public BObject lhs;
      public BObject rhs;

      public MorphedTuple(BObject lhs, BObject rhs)
      {
        this.lhs = lhs;
        this.rhs = rhs;
      }
    }
  }

  /// Internal Fields
  private final HashMap<String, Pattern> patterns;
  /**
   * Keyed by function node, holding the method resolved the first time that node was evaluated.
   */
  private final HashMap<BScalarFunction, Method> scalars;
  /**
   * Values of nodes ExprUtil reports constant, filled by eval and read back on every later visit.
   */
  private final HashMap<BExpression, BObject> constants;
  private final IDateTimeSource dts;
  private final MorphUtil morpher;

  /**
   * Set by each evaluate call and read throughout the recursion, so all nodes of one evaluation
   * see the same target and context.
   */
  private BObject target;
  private Context cx;
}
