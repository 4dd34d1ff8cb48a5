/*
 * Compiles a BQuery into BQL text and runs that text as an ord. doCompile has BqlVisitor render
 * the query and returns a new BBqlEngine whose queryOrd is baseOrd joined with "bql:" plus that
 * text. The compiled query is another instance of the same class. execute resolves that stored ord
 * to get the result table. Compilation failures reach callers only as QueryRuntimeException.
 */
package com.tridium.bql.query;

import com.tridium.query.BICompiledQuery;
import com.tridium.query.BQueryEngine;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BQuery;
import javax.baja.query.QueryRuntimeException;
import javax.baja.sys.BIObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * QueryEngine for BQL.
 */


@NiagaraType(agent=@AgentOn(types={"baja:ComponentSpace", "history:HistorySpace"}))
public class BBqlEngine
    extends BQueryEngine
    implements BICompiledQuery
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBqlEngine.class);


////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Default constructor.
   */
  public BBqlEngine()
  {
    // Starts with the empty ord, so this instance holds no compiled query text.
    this.queryOrd = BOrd.NULL;
  }

  /**
   * Construct with baseOrd.
   */
  public BBqlEngine(BOrd baseOrd)
  {
    super(baseOrd);
  }

  /**
   * Constructor.
   */
  protected BBqlEngine(BOrd queryOrd, String queryString)
  {
    // Joins the base ord with the query text, e.g. a base ord plus "bql:SELECT name FROM ..."
    // becomes one ord that execute later resolves.
    this.queryOrd = BOrd.make(queryOrd, queryString);
  }

////////////////////////////////////////////////////////////////
// QueryEngine
////////////////////////////////////////////////////////////////

  @Override
  public BICompiledQuery doCompile(BQuery query)
  {
    try
    {
      BqlVisitor visitor = new BqlVisitor();
      // The visitor accumulates the whole query as text, which getQueryString then returns.
      visitor.visit(query);
      
      if (log.isLoggable(Level.FINE))
      {
        log.fine("BQL Engine Generated:\n" + visitor.getQueryString() + '\n');
      }

      // The rendered text gets the "bql:" scheme prefix so the resulting ord is a BQL query
      // relative to baseOrd.
      return new BBqlEngine(baseOrd, "bql:" + visitor.getQueryString());
    }
    catch (QueryRuntimeException qce)
    {
      // Rethrown as is so the generic catch below does not wrap it a second time.
      throw qce;
    }
    catch (Exception e)
    {
      throw new QueryRuntimeException("Failed query compilation.", e);
    }
  }

////////////////////////////////////////////////////////////////
// CompiledQuery
////////////////////////////////////////////////////////////////

  public BITable<? extends BIObject> execute()
  {
    // Runs with no context.
    return execute(null);
  }

  public BITable<? extends BIObject> execute(Context cx)
  {
    // Resolves the stored ord against the local host on each call; the cast assumes the ord yields
    // a table.
    return (BITable<? extends BIObject>)queryOrd.get(BLocalHost.INSTANCE, cx);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected static final Logger log = Logger.getLogger(BBqlEngine.class.getName());

  protected BOrd queryOrd;

}
