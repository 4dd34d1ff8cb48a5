package com.tridium.bql.compiler;

import com.tridium.bql.BBqlExtent;
import com.tridium.bql.BSelect;
import com.tridium.bql.BTop;
import com.tridium.bql.expression.BPath;

import javax.baja.query.BExpression;
import javax.baja.query.BOrderByColumn;
import javax.baja.query.BOrdering;
import javax.baja.query.BProjection;
import javax.baja.query.BProjectionColumn;
import javax.baja.query.util.Columns;
import javax.baja.util.Lexicon;

/**
 * The SelectParser translates a BQL statement into a BSelect query.
 * Using the given BqlTokenizer, the SelectParser will build the
 * appropriate projection, predicate, order by, and extent.
 *
 * @see BqlTokenizer
 * @see BSelect
 */
public class SelectParser
  implements Constants
{

  /**
   * Construct a SelectParser against a BqlTokenizer. The BqlTokenizer should
   * contain a complete and un altered BQL statement.
   */
  public SelectParser(BqlTokenizer tokens)
  {
    this.tokens = tokens;
    this.query = new BSelect();
    this.projection = null;
    this.isAll = false;
  }

  /**
   * Convenience method for constructing a SelectParser and parsing the
   * resulting query.
   */
  public static BSelect parse(BqlTokenizer tokens)
  {
    SelectParser parser = new SelectParser(tokens);
    return parser.parse();
  }

  /**
   * Parse the BQL statement
   * @return a BSelect equivalent to the BQL statement.
   */
  public BSelect parse()
  {
    // initialize the first token
    next();
    // Every statement must begin with token type 13; match() throws on anything else.
    match(13);

    top();

    // If no explicit quantifier is provided, the normal
    // BProjection is used.
    quantifier();

    projection();

    // The clause order is fixed: top, quantifier, projection, extent, where, having, order by.
    // Each step reads only from the token where the previous step stopped.
    extent();

    // optional WHERE clause
    predicate();

    having();

    ordering();

    // Push back the last token
    tokens.push(current);

    return query;
  }

  /**
   * TOP clause provides an upper ceiling to query results, specified with a
   * simple BInteger (long) value.
   */
  protected void top()
  {
    if (current.type != 42) return;
    match(42);
    // A TOP value that does not fit a long throws NumberFormatException, not a compiler exception.
    long top = Long.parseLong(match(3).lex);
    query.top(new BTop(top));
  }

  /**
   * Check for either ALL or DISTINCT quantifiers.
   */
  protected void quantifier()
  {
    switch(current.type)
    {
      case 19:
        this.projection = Columns.distinctProjection();
        match(19);
        break;
      case 20:
        this.projection = Columns.projection();
        match(20);
        break;
      default:
        // unspecified quantifier uses a standard projection
        this.projection = Columns.projection();
    }
  }

  /**
   * Parse the items in a SELECT clause. Projection columns can be in the form of
   * arbitrary expressions and can be aliased. Standard IDENTIFIERs qualifying
   * columns in the extent and the '*' symbol are valid projection columns as well.
   */
  protected void projection()
  {
    boolean first = true;

    // check for '*' as the single column (ie. SELECT * FROM NavTable)
    switch(current.type)
    {
      case 6:
        // if we have a 'times' op, then we fall through. Any other
        // operator is not a '*' column
        if (current.opType != 2) break;
      // fall through intended
      case 12:
        next();
        this.isAll = true;
        this.projection.add(Columns.make(new BPath("*")));
        break;
      default:
        break;
    }

    if (!isAll)
    {
      // Columns are read until a token that starts a following clause, or token type 2.
      while (current.type != 16 && current.type != 15 && current.type != 17 && current.type != 18 &&
             current.type != 41 && current.type != 37 && current.type != 8 && current.type != 2)
      {
        // isAll is never true inside this loop, since the loop only runs when isAll is false.
        if (isAll) throw new RuntimeCompilerException(current.index, lexText("projection.tooManyColumns"));
        if (!first) match(11);
        first = false;
        // The current token is handed back because expression() parses straight from the
        // tokenizer.
        tokens.push(current);
        this.projection.add(Columns.make(expression()).as(as()));
      }
    }

    int len = this.projection.getProjectionColumns().length;
    // DISTINCT needs at least one explicit column; "DISTINCT *" and an empty column list are both
    // rejected.
    if (this.projection.isDistinct() && (len == 0 || isAll))
        throw new RuntimeCompilerException(current.index, lexText("projection.distinct.noColumns"));

    // With no columns, no projection is set on the query.
    if (len != 0)
      this.query.select(this.projection);
  }

  /**
   * Check if a projection column is aliased.
   */
  protected String as()
  {
    if (current.type == 14)
    {
      match(14);
      Token aliasToken = match(5);
      return aliasToken.lex;
    }
    return null;
  }

  /**
   * Parse the extent text following the FROM keyword and any depth and
   * stop clauses, and set the BQL extent accordingly.
   */
  protected void extent()
  {
    StringBuilder extentText = new StringBuilder();
    boolean hasDepth = false;
    int depth = Integer.MAX_VALUE;
    boolean hasStop = false;

    if (current.type == 16)
    {
      match(16);
      boolean finished = false;
      // Whitespace tokens are turned on so the extent text keeps its original spacing; they must
      // be turned off again before parsing goes on.
      tokens.setShowWhite(true);
      while(!finished)
      {
        switch (current.type)
        {
          // these tokens end the extent text
          case 2:
          case 8:
          case 15:
          case 17:
          case 18:
          case 37:
          case 41:
            finished = true;
            break;
          default:
            extentText.append(current.lex);
            next();
            break;
        }
      }
      tokens.setShowWhite(false);
      // Skips a whitespace token (type 0) that may have been read while whitespace was still
      // shown.
      if (current.type == 0)
        next();
    }

    // Parse the stop and depth clauses in whatever order they appear
    while(current.type == 17 || current.type == 18)
    {
      switch(current.type)
      {
        case 17:
          if (hasDepth) throw new RuntimeCompilerException(current.index, lexText("duplicate.depth"));
          hasDepth = true;
          depth = depth();
          break;
        case 18:
          if (hasStop) throw new RuntimeCompilerException(current.index, lexText("duplicate.stop"));
          match(18);
          hasStop = true;
          break;
      }
    }

    // With no DEPTH clause the depth is Integer.MAX_VALUE, the same value a '*' depth gives.
    this.query.from(new BBqlExtent(extentText.toString().trim(), depth, hasStop));
  }

  /**
   * Parse the depth clause.
   *
   * @return the integer depth parameter. If the STAR symbol is used,
   *         Integer.MAX_VALUE is returned.
   */
  protected int depth()
  {
    // "depth" "=" ("*" | integer)
    match(17);

    int depth = Integer.MAX_VALUE;
    Token opToken = match(6);
    if (opToken.opType != 5)
    {
      throw new UnexpectedSymbolException(opToken.index,
          "=", OPTYPE_STRINGS[opToken.opType]);
    }

    // '*' shows up as a type 6 token with opType 2, and it means unlimited depth.
    if (current.type == 6 && current.opType == 2)
      next();
    else
      depth = Integer.parseInt(match(3).lex);
    return depth;
  }

  /**
   * Parse the predicate portion of the WHERE clause, populating the
   * query's filter portion.
   *
   * @throws RuntimeCompilerException if the predicate is not valid
   * @throws RuntimeCompilerException if the predicate contains
   * an aggregate function.
   */
  protected void predicate()
  {
    int start = current.index;
    // A type 15 token is not consumed here; it is handed to the expression parser along with the
    // rest of the clause.
    if (current.type == 15)
    {
      BExpression predicate = expression();
      if (!ExprUtil.isBoolean(predicate))
        throw new RuntimeCompilerException(start, lexText("qualifier.required.boolean"), "<predicate>");
      // Aggregates are not allowed in WHERE; they belong in HAVING.
      if (ExprUtil.isAggregateExpr(predicate))
        throw new RuntimeCompilerException(start, lexText("predicate.noAggregates"), "<predicate>");
      this.query.where(predicate);
    }
  }

  /**
   * Parse and return the HAVING clause
   */
  protected void having()
  {
    if (current.type != 41) return;

    int start = current.index;
    BExpression having = expression();

    if (!ExprUtil.isBoolean(having))
      throw new RuntimeCompilerException(start, lexText("having.required.boolean"), "<having>");
    // HAVING must be a boolean that contains an aggregate, and it cannot be used with a '*'
    // projection.
    if (!ExprUtil.isAggregateExpr(having))
      throw new RuntimeCompilerException(start, lexText("having.required.aggrExpr"), "<having>");
    if (this.isAll)
      throw new RuntimeCompilerException(start, lexText("having.noStar"), "<having>");
    
    this.query.having(having);
  }

  /**
   * Parse the optional ORDER BY clause.
   *
   * @throws RuntimeCompilerException
   */
  protected void ordering()
  {
    // optional "ORDER" "BY" orderby ("," orderby)*
    if ( current.type != 37 ) return;

    match( 37 );
    match( 38 );

    BOrdering ordering = new BOrdering();
    // Columns are taken after the projection is parsed, so ordinals and aliases can only refer to
    // SELECT columns.
    BProjectionColumn[] columns =
        this.query.hasProjection() ? this.query.getProjection().getProjectionColumns() :
                                     new BProjectionColumn[0];
    boolean first = true;
    do
    {
      BOrderByColumn orderCol = null;

      if (!first) match(11);
      first = false;

      // "[" INTEGER "]"
      if (current.type == 3) {

        final int col = Integer.parseInt(match(3).lex);

        // Ordinals are 1-based, so 0 still passes this check, and negative numbers cannot come
        // from an integer token.
        if (columns.length > 0 &&
            col <= columns.length) // upper 1-based inclusive
          orderCol = Columns.orderBy(col);
        else
          throw new RuntimeCompilerException(current.index, lexText("orderby.unresolved.columnNum"), Integer.toString(col));
      }

        // [ID]
      else if (current.type == 5)
      {
        String alias = match(5).lex;

        // The first column with a matching alias wins, and the comparison is case-sensitive.
        for (int i=0; i < columns.length && orderCol == null; i++)
          if (columns[i].hasAlias() &&
              columns[i].getAlias().equals(alias))
            orderCol = Columns.orderBy(i + 1); // 1-based index
        
        if (orderCol == null)
          throw new RuntimeCompilerException(current.index, lexText("orderby.unresolved.alias"), alias);

      }
      else {
        tokens.push(current);
        BExpression expr = expression();
        // aggregate expressions are not allowed with a '*' projection
        if (ExprUtil.isAggregateExpr(expr) && this.isAll)
        {
          throw new RuntimeCompilerException(current.index, lexText("orderby.noAggrWithStar"), "<order by>");
        }
        orderCol = Columns.orderBy(expr);
      }

      // Ascending (39) is the default; only the descending token (40) changes the column.
      switch (current.type)
      {
        case 39:
          match(39);
          break;
        case 40:
          match(40);
          orderCol.desc();
          break;
      }

      ordering.add(orderCol);
    } while (current.type != 2);

    this.query.orderBy(ordering);
  }

  ////////////////////////////////////////////////////////////
  // internal helpers
  ////////////////////////////////////////////////////////////

  private BExpression expression()
  {
    if (exprParser == null)
      exprParser = new ExprParser();

    // The parser is created lazily and reused for every clause in this statement.
    BExpression expr = exprParser.parse(tokens);
    // This moves past the token where the expression parser stopped.
    next();
    return expr;
  }

  private void next()
  {
    current = tokens.next();
  }

  private Token match(int matchType)
  {
    Token result = current;
    if (current.type != matchType)
      throw new UnexpectedTokenTypeException(current.index, matchType, current.type);
    next();
    return result;
  }

  private String lexText(String key)
  {
    // A key missing from the lexicon is returned unchanged as its own text.
    return lex.get(key, key); 
  }

  private static Lexicon lex = Lexicon.make("bql");

  ////////////////////////////////////////////////////////////
  // attributes
  ////////////////////////////////////////////////////////////

  private BqlTokenizer tokens;
  private Token current;
  private BSelect query;
  private ExprParser exprParser;
  private boolean isAll = false;
  private BProjection projection;

}
