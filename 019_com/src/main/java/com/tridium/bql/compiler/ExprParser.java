/*
 * Recursive-descent parser that turns BQL tokens into a BExpression tree, with one method per
 * precedence level: or, and, comparison, addition, multiplication, unary and term. term dispatches
 * to paths, functions, literals, lists and type specs. Each level parses its left operand from the
 * level below, then loops while the lookahead is one of its own operators, checks operand kinds
 * through ExprUtil and folds left-associatively with Exprs.binary. The field current holds one
 * token of lookahead; it is pushed back to the shared BqlTokenizer when a parse ends or when list
 * and function arguments must be re-read, which is how nested ExprParser instances pass the
 * position between them.
 */
package com.tridium.bql.compiler;

import com.tridium.bql.BBqlLibrary;
import com.tridium.bql.BBqlTime;
import com.tridium.bql.expression.BBqlFunction;
import com.tridium.bql.expression.BPath;
import com.tridium.bql.expression.BScalarFunction;

import java.io.IOException;

import javax.baja.nre.util.Array;
import javax.baja.query.BExpression;
import javax.baja.query.BNull;
import javax.baja.query.expression.BListExpression;
import javax.baja.query.expression.BSimpleExpression;
import javax.baja.query.util.Exprs;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.ModuleException;
import javax.baja.sys.Type;
import javax.baja.sys.TypeException;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

/**
 * ExprParser constructs a BExpression from a series of BQL tokens.
 */
public class ExprParser
  implements Constants
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public ExprParser()
  {
  }

////////////////////////////////////////////////////////////////
// Parse
////////////////////////////////////////////////////////////////

  /**
   * Main entry for parsing.
   */
  public BExpression parse(BqlTokenizer tokens)
  {
    // Primes the lookahead with the first token before descending.
    this.tokens = tokens;
    next();
    BExpression result = or();

    // The token that stopped the parse was read but not used; pushing it back lets the caller,
    // such as parameters below, read it as its next token.
    tokens.push(current);
    return result;
  }


  /**
   * Goes on while an operator remains after a full or-chain. If or(result) consumes nothing it
   * returns the same tree, so the operator cannot start anything here, as with the not in "a not
   * b", and it is reported as unexpected.
   */
  protected BExpression or()
  {
    BExpression result = or(null);
    while( current.type == OPERATOR )
    {
      BExpression new_result = or(result);
      if (result.equals(new_result)) {
        throw new RuntimeCompilerException(current.index, "unexpected.operator", current.lex);
      }
      result = new_result;
    }
    return result;
  }


  protected BExpression or(BExpression left)
  {
    // These give verifyBoolean its error positions: in "a or b or c" with operands at 0, 5 and 10,
    // the first pass checks 0 and 5 and the second checks 5 and 10. When left is passed in, both
    // start at the current operator.
    int leftStart = current.index;
    int rightStart = current.index;

    if( left == null )
      left = and();

    while( (current.type == OPERATOR) && (current.opType == OR))
    {
      leftStart = rightStart;
      Token opToken = current;
      next();
      rightStart = current.index;
      BExpression right = and();
      verifyBoolean(left, leftStart);
      verifyBoolean(right, rightStart);
      left = ExprUtil.tag(Exprs.binary(left, opToken.lex, right));
    }
    return left;
  }

  /**
   * Same shape as or, one level tighter, so "a or b and c" groups as a or (b and c).
   */
  protected BExpression and()
  {
    int leftStart = current.index;
    int rightStart = current.index;

    BExpression left = comparison();
    while( (current.type == OPERATOR) && (current.opType == AND))
    {
      leftStart = rightStart;
      Token opToken = current;
      next();

      rightStart = current.index;
      BExpression right = comparison();
      verifyBoolean(left, leftStart);
      verifyBoolean(right, rightStart);
      left = ExprUtil.tag(Exprs.binary(left, opToken.lex, right));
    }
    return left;
  }

  private void verifyBoolean(BExpression expr, int index)
  {
    if (!ExprUtil.isBoolean(expr)) throw new BooleanRequiredException(index);
  }

  /**
   * Comparisons chain left to right, so "a = b = c" becomes (a = b) = c.
   */
  protected BExpression comparison()
  {
    int leftStart = current.index;
    int rightStart = current.index;

    BExpression left = addition();
    while (isComparisonOperator()) {
      leftStart = rightStart;
      Token opToken = current;
      next();
      rightStart = current.index;
      BExpression right = addition();

      // = and != accept any operands; ordering operators need both sides comparable; like needs a
      // constant string pattern on the right; in needs a list or scalar function on the right.
      switch (opToken.opType) {
        case EQUAL:
        case NOT_EQUAL:
          break;
        case GREATER:
        case GREATER_OR_EQUAL:
        case LESS:
        case LESS_OR_EQUAL:
          if (!ExprUtil.isComparable(left)) throw new ComparableRequiredException(leftStart);
          if (!ExprUtil.isComparable(right)) throw new ComparableRequiredException(rightStart);
          break;
        case LIKE:
          if (!(ExprUtil.isConstant(right)
                && right instanceof BSimpleExpression
                && ((BSimpleExpression) right).getSimpleValue().getType().is(BString.TYPE)))
            throw new SimpleTypeRequiredException(rightStart, BString.TYPE);
          break;
        case IN:
          validateIN_Right(right, rightStart);
          break;
        default:
          throw new RuntimeCompilerException(opToken.index, "invalid.opType.comparison", opToken.lex);
      }
      left = ExprUtil.tag(Exprs.binary(left, opToken.lex, right));
    }
    return left;
  }

  private boolean isComparisonOperator() {
    return current.type == OPERATOR && (current.opType == EQUAL || current.opType == NOT_EQUAL ||
           current.opType == GREATER || current.opType == GREATER_OR_EQUAL ||
           current.opType == LESS || current.opType == LESS_OR_EQUAL ||
           current.opType == LIKE || current.opType == IN);
  }

  /**
   * A bracketed list such as [1, 2] arrives as a BListExpression; any right side other than a
   * BScalarFunction is rejected with the lexicon message.
   */
  private void validateIN_Right(BExpression right, int rightStart) throws RuntimeCompilerException
  {
    if (right instanceof BListExpression) return;
    if (right instanceof BScalarFunction) return;

    throw new RuntimeCompilerException(rightStart, lexText("in.invalidRHS"));
  }

  /**
   * Both operands must pass ExprUtil.isComparable; otherwise NumericRequiredException is thrown at
   * the failing operand's start.
   */
  protected BExpression addition()
  {
    int leftStart = current.index;
    int rightStart = current.index;

    BExpression left = multiplication();
    while( (current.type == OPERATOR) &&
           ((current.opType == ADD) || (current.opType == SUBTRACT)) )
    {
      leftStart = rightStart;
      Token opToken = current;
      next();

      rightStart = current.index;
      BExpression right = multiplication();

      if (!ExprUtil.isComparable(left)) throw new NumericRequiredException(leftStart);
      if (!ExprUtil.isComparable(right)) throw new NumericRequiredException(rightStart);
      left = ExprUtil.tag(Exprs.binary(left, opToken.lex, right));
    }
    return left;
  }

  /**
   * Binds tighter than addition, so "a + b * c" is a + (b * c), with the same operand checks.
   */
  protected BExpression multiplication()
  {
    int leftStart = current.index;
    int rightStart = current.index;
    BExpression left = unary();

    while( (current.type == OPERATOR) &&
           ((current.opType == MULTIPLY) || (current.opType == DIVIDE) || (current.opType == MOD)) )
    {
      leftStart = rightStart;
      Token opToken = current;
      next();
      rightStart = current.index;
      BExpression right = unary();

      if (!ExprUtil.isComparable(left)) throw new NumericRequiredException(leftStart);
      if (!ExprUtil.isComparable(right)) throw new NumericRequiredException(rightStart);
      left = ExprUtil.tag(Exprs.binary(left, opToken.lex, right));
    }
    return left;
  }

  /**
   * Takes only one leading + or - and gets the operand from term, so "--x" fails in term. not is
   * handed to not(), and any other operator here is unexpected.
   */
  protected BExpression unary()
  {
    Token opToken = null;
    if( current.type == OPERATOR )
    {
      opToken = current;
      switch(opToken.opType) {
        case ADD:
        case SUBTRACT:
          next(); // eat
          break;
        case NOT:
          return not();
        default:
          throw new RuntimeCompilerException(current.index, "unexpected.operator", opToken.lex);
      }
    }

    int exprStart = current.index;
    BExpression expr = term();

    if (opToken != null) {
      switch(opToken.opType) {
        case ADD:
          if (!ExprUtil.isComparable(expr)) throw new NumericRequiredException(exprStart);
          return ExprUtil.tag(Exprs.unary(opToken.lex, expr));
        case SUBTRACT:
          if (!ExprUtil.isComparable(expr)) throw new NumericRequiredException(exprStart);
          return ExprUtil.tag(Exprs.unary(opToken.lex, expr));
        default:
          throw new IllegalStateException();
      }
    }

    return expr;
  }

  /**
   * Counts a run of nots, parses one term, checks that it is boolean and wraps it once per not, so
   * "not not x" becomes not(not(x)). Because the operand is a term, "not a = b" parses as (not a)
   * = b; parentheses give not (a = b).
   */
  protected BExpression not() {
    Token opToken = null;
    int numNot = 0;
    while((current.type == OPERATOR) && (current.opType == NOT))
    {
      opToken = current;
      next(); // eat
      ++numNot;
    }

    if (opToken == null) throw new IllegalStateException("Should have NOT");

    int exprStart = current.index;
    BExpression expr = term();

    verifyBoolean(expr, exprStart);

    for (int i = 0; i < numNot; i++)
    {
      expr = ExprUtil.tag(Exprs.unary(opToken.lex, expr));
    }

    return expr;
  }

  /**
   * Picks one operand by token type; most branches pass the result through ExprUtil.tag.
   */
  protected BExpression term()
  {
    BExpression parameters;
    Token termToken = current;
    int opId = termToken.type;
    switch (opId)
    {
      case ID:
        return ExprUtil.tag(id());
      case NUMBER:
      case DOT:
        return ExprUtil.tag(number());
      case BOOLEAN:
        next(); 
        return ExprUtil.tag(Exprs.simple(BBoolean.make(termToken.booleanValue)));
      case STRING:
        next(); 
        return ExprUtil.tag(Exprs.simple(BString.make(termToken.lex)));
      case LBRACKET:
        // The bracket is pushed back so parameters can find it with peek and consume it as the
        // opening bound.
        tokens.push(current);
        parameters = makeList(parameters(LBRACKET, RBRACKET));
        return parameters;
      case LPAREN:
        match(LPAREN);
        BExpression temp = or(); 
        match(RPAREN);  
        return temp;
      case TYPE:
        throw new IllegalStateException();
      case TYPE_SPEC:
        return ExprUtil.tag(typeSpec());
      case CURRENT_TIME:
        return ExprUtil.tag(BBqlFunction.make(TIME_LIB, match(CURRENT_TIME).lex, makeList(NO_PARAMS)));
      case CURRENT_DATE:
        return ExprUtil.tag(BBqlFunction.make(TIME_LIB, match(CURRENT_DATE).lex, makeList(NO_PARAMS)));
      case CURRENT_ABSTIME:
        return ExprUtil.tag(BBqlFunction.make(TIME_LIB, match(CURRENT_ABSTIME).lex, makeList(NO_PARAMS)));
      case BQL_TIME:
        return ExprUtil.tag(bqltime());
      case NULL:
        next();
        return ExprUtil.tag(Exprs.simple(BNull.NULL));
      default:
        throw new UnexpectedSymbolException(termToken.index, "identifier or literal", termToken.toDisplay());
    }
  }


  protected BExpression id()
  {
    // A name followed by ( is a call on the standard library, and the ( is pushed back for
    // function. Otherwise dotted parts form a path: "a.b.c" gives the parts a, b and c.
    Token pathStart = match(ID);

    if (current.type == LPAREN) {
      tokens.push(current);
      return function(STD_LIB,pathStart.lex);
    }

    Array<String> parts = new Array<String>(String.class);
    parts.add(pathStart.lex);
    while (current.type == DOT) {
      match(DOT);
      parts.add(matchWord().lex);
    }

    return new BPath((String[])parts.trim());
  }


  /**
   * Three forms: a type spec followed by a string is a literal decoded by BqlTypeSpec; followed by
   * a dot it is an enum tag or a static call; otherwise the type spec itself is the value.
   */
  protected BExpression typeSpec()
  {
    int start = current.index;
    Token typeToken = match(TYPE_SPEC);

    if( current.type == STRING )
    {
      Token stringToken = match(STRING);
      BqlTypeSpec typeSpec = new BqlTypeSpec(typeToken.lex);
      try
      {
        // Lookup and decode failures are rethrown at the type spec token's start.
        return Exprs.simple((BSimple)typeSpec.parse(stringToken.lex));
      }
      catch(ModuleException e)   { throw new UnrecognizedModuleException(start, typeToken.lex); }
      catch(TypeException e)     { throw new UnrecognizedTypeException(start, typeToken.lex); }
      catch(LiteralParseException | IOException e)
      {
        throw new LiteralParseException(start, typeToken.lex, stringToken.lex);
      }
    }

    // Constant Enum or 'function.static()' call
    if( current.type == DOT )
    {
      match(DOT);
      return enumOrFunctionExpr(typeToken);
    }

    return Exprs.simple(BTypeSpec.make(typeToken.lex));
  }

  protected BExpression enumOrFunctionExpr(Token typeToken)
  {
    if (current.type != ID)
      throw new UnexpectedTokenTypeException(current.index, ID, current.type);

    // Find Enum Tag name or function name here, but defer type lookup.
    Token idToken = match(ID);

    // Function call case: foo(args...)
    if( current.type == LPAREN )
    {
      tokens.push(current);
      return function(BTypeSpec.make(typeToken.lex), idToken.lex);
    }

    // Find type and check if it is a BEnum
    Type enumType = BTypeSpec.make(typeToken.lex).getResolvedType();
    // The type is resolved only here, so static calls on the type skip this; only a frozen enum's
    // default instance qualifies.
    BObject instance = enumType.getInstance();
    if (!(instance instanceof BFrozenEnum))
      throw new RuntimeCompilerException(typeToken.index, "invalid.enum.tag", typeToken.lex);

    // Constant enum case: type.tag
    // Check if is a valid Enum tag name
    BFrozenEnum frozen = (BFrozenEnum)instance;
    // The tag is looked up in the enum's range, and a null result is reported at the tag's index.
    BFrozenEnum value = (BFrozenEnum)frozen.getRange().get(idToken.lex);
    if (value == null)
      throw new RuntimeCompilerException(idToken.index, "invalid.enum.tag", idToken.lex);

    return Exprs.simple(value);
  }

  /**
   * Whitespace tokens are shown while reading, so only a dot and digits right after the integer
   * part make a fraction. "1.5" gives BDouble 1.5; ".5" gives 0.5, with "0" supplied as the
   * integer part; "12" gives BLong 12.
   */
  protected BExpression number()
  {
    // Set before next() so that a space after the integer part comes back as a WHITESPACE token.
    tokens.setShowWhite(true);
    Token numberToken;

    if (current.type != DOT) {
      numberToken = current;
      next();
    }
    else {
      // digit-less dot case
      numberToken = Token.number(current.index, "0");
    }

    // optional fractional part
    if (current.type == DOT) {
      match(DOT);

      // parse only if have a valid number
      // to fix possible foo.bar = 4..1 case
      Token fracToken = current;
      // A dot not directly followed by digits, as in "1. 5", is rejected instead of being read as
      // a path or a second number.
      if (fracToken.type != NUMBER)
        throw new InvalidNumberException(numberToken.index, numberToken.lex+"."+fracToken.lex);

      match(NUMBER);
      tokens.setShowWhite(false);

      // skip trailing whitespace token
      if (current.type == WHITESPACE) next();

      // combine to single double
      return Exprs.simple(BDouble.make(Double.parseDouble(numberToken.lex + "." + fracToken.lex)));
    }

    // Each successful path turns whitespace display off again and skips at most one trailing
    // whitespace token, so callers see the next real token.
    tokens.setShowWhite(false);

    // skip trailing whitespace token
    if (current.type == WHITESPACE) next();

    // Digits beyond Long.MAX_VALUE make Long.parseLong throw NumberFormatException.
    return Exprs.simple(BLong.make(Long.parseLong(numberToken.lex)));
  }

  /**
   * Expects the opening bound to have been pushed back and checks for it with peek. If it is
   * absent, the current token is consumed and the list is empty; for "()" or "[]" both bounds are
   * consumed. Otherwise a fresh ExprParser parses each element, its pushed-back stop token (a
   * comma or the closing bound) is read by next(), and the closing bound ends the loop and is
   * consumed. In each case current is left on the token after the list.
   */
  protected BExpression[] parameters(int leftBound, int rightBound)
  {
    // Handle empty lists
    if (tokens.peek().type != leftBound) {
      next();
      return NO_PARAMS;
    }
    next();
    if (tokens.peek().type == rightBound) {
      next(); next();
      return NO_PARAMS;
    }

    Array<BExpression> temp = new Array<BExpression>(BExpression.class);
    while( current.type != rightBound )
    {
      ExprParser subParser = new ExprParser();
      BExpression sub = subParser.parse(tokens);

      temp.add(sub);
      next();
    }
    next(); // ) or ]
    return (BExpression[])temp.trim();
  }

  /**
   * Called with the ( pushed back; handles f(), f(distinct ...), f(*) and ordinary arguments.
   * count(*) becomes a call with the single argument path toString. distinct with *, and *
   * followed by more arguments, are rejected.
   */
  protected BExpression function(BTypeSpec typeSpec, String name)
  {
    boolean isDistinct = false;

    // No parameters on function call
    if (tokens.peek().type != LPAREN)
    {
      next();
      return BBqlFunction.make(typeSpec, name, makeList(NO_PARAMS));
    }

    // Eat lparen token
    next();

    // No parameters on function call
    if (tokens.peek().type == RPAREN)
    {
      next();
      next();
      return BBqlFunction.make(typeSpec, name, makeList(NO_PARAMS));
    }

    // DISTINCT supported
    if (tokens.peek().type == DISTINCT)
    {
      next();
      isDistinct = true;
    }

    // Star supported for some functions like count(*)
    BBqlFunction function = null;
    if ((tokens.peek().type == OPERATOR) && (tokens.peek().opType == MULTIPLY)) {
      if (isDistinct) {
        throw new RuntimeCompilerException(current.index, lexText("function.distinctStar"));
      }

      next();
      if (tokens.peek().type != RPAREN) {
        throw new RuntimeCompilerException(current.index, lexText("function.starAndArgs"));
      }

      next(); // eat star
      next(); // eat rparen
      function = BBqlFunction.make(typeSpec, name, makeList(new BExpression[] { new BPath("toString")}));
    }
    // Else parse args
    else
    {
      // lbound is whatever current holds, ( or distinct, so once it is pushed back parameters
      // finds its opening bound either way.
      int lbound = current.type;
      tokens.push(current);
      function = BBqlFunction.make(typeSpec, name, makeList(parameters(lbound, RPAREN)));
    }

    function.setDistinct(isDistinct);
    return function;
  }

  /**
   * Copies the expressions into a BListExpression in order; an empty array gives an empty list.
   */
  private BListExpression makeList(BExpression[] elems)
  {
    BListExpression list = new BListExpression();
    for (int i = 0; i < elems.length; i++)
    {
      list.add(elems[i]);
    }
    return list;
  }

  /**
   * Expects current on the time keyword. The function name stays as current and is consumed by
   * parameters, which also takes an optional argument list; the call is made against TIME_LIB.
   */
  protected BExpression bqltime()
  {
    // ex.  'from timeRange.lastCalendarYear ()'
    next(); // eat time
    match(DOT); // eat dot
    Token timeToken = current;
    if (current.type != ID)
      throw new UnexpectedTokenTypeException(timeToken.index, ID, timeToken.type);
    String name = current.lex;
    return BBqlFunction.make(TIME_LIB, name, makeList(parameters(LPAREN, RPAREN)));
  }

////////////////////////////////////////////////////////////////
// Subroutines
////////////////////////////////////////////////////////////////

  private void next()
  {
    Token result = current;
    current = tokens.next();
  }

  /**
   * Reports the found type at its index on a mismatch; otherwise advances and returns the consumed
   * token.
   */
  private Token match(int matchType)
  {
    Token result = current;
    if ( current.type != matchType  )
      throw new UnexpectedTokenTypeException(current.index, matchType, current.type);
    next();
    return result;
  }

  private Token matchWord()
  {
    Token result = current;

    if ( !current.isWord )
      throw new UnexpectedTokenTypeException(current.index, ID, current.type);
    next();
    return result;
  }

  /**
   * Falls back to the key itself when the bql lexicon has no entry.
   */
  private String lexText(String key) { return lex.get(key, key); }

////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////

  public final static BTypeSpec TIME_LIB = BBqlTime.TYPE.getTypeSpec();
  /**
   * Unqualified function names resolve against STD_LIB; current date, time and abstime, and time
   * ranges, resolve against TIME_LIB.
   */
  private final static BTypeSpec STD_LIB = BBqlLibrary.TYPE.getTypeSpec();
  private final static Lexicon lex = Lexicon.make("bql");

  private final static BExpression[] NO_PARAMS = new BExpression[0];

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  /** Source of tokens */
  private BqlTokenizer tokens;

  /** Single token lookahead */
  private Token current;
}
