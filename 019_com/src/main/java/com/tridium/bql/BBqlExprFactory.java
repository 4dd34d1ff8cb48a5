/*
 * Provides BQL support for the expression framework: text is tokenized and parsed into an
 * expression tree by one shared parser, an engine wrapper evaluates such trees against a base
 * object, and expression ords are built as BQL queries.
 */
package com.tridium.bql;

import com.tridium.bql.compiler.BqlTokenizer;
import com.tridium.bql.compiler.ExprParser;
import com.tridium.bql.expression.ExprEngine;
import com.tridium.expressions.BIExprFactory;
import com.tridium.expressions.IDateTimeSource;
import com.tridium.expressions.IExprEngine;
import com.tridium.expressions.IExpression;

import javax.baja.bql.BqlQuery;
import javax.baja.naming.OrdQuery;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BExpression;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BqlExpressionFactory
 *
 */
@NiagaraType
public class BBqlExprFactory
  extends BObject 
  implements BIExprFactory{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBqlExprFactory.class);

////////////////////////////////////////////////////////////////
// BIExprFactory
////////////////////////////////////////////////////////////////


  public IExpression parse(String s)
  {
    // Every call wraps the text in a fresh tokenizer but reuses the single static parser.
    return  parser.parse(new BqlTokenizer(s));
  }
  
  public IExprEngine getExprEngine(IDateTimeSource dts)
  {
    return new BqlExprEngine(dts);
  }
  
  /**
   * Adapts the BQL ExprEngine to the IExprEngine interface; each wrapper owns its own engine,
   * bound to the date/time source it was created with.
   */
  private class BqlExprEngine
    implements IExprEngine
  {
    public BqlExprEngine(IDateTimeSource dts)
    {
      engine  = new ExprEngine(dts);
    }
    public BObject evaluate(IExpression expr, BObject base, Context cx)
    {
      // The expression must be a BExpression, such as one returned by parse; any other IExpression
      // fails the cast with a ClassCastException.
      return engine.evaluate((BExpression)expr,base,cx);
    }
    
    private ExprEngine engine;
  }

  private static final ExprParser parser  = new ExprParser();  
  
  /**
   * @see com.tridium.expressions.BIExprFactory#getExprOrdQuery(java.lang.String, java.lang.String)
   */
  public OrdQuery getExprOrdQuery(String type, String expr)
  {
     return BqlQuery.make(type, expr);
  }

}
