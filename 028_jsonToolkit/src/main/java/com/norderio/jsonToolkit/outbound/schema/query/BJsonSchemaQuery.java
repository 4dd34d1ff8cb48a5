package com.norderio.jsonToolkit.outbound.schema.query;

import javax.baja.collection.BITable;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A query of a schema (such as a BQL ord) run against the schema's base; its last result is kept, with that base, for bound results. */
@NiagaraType
public class BJsonSchemaQuery
  extends BComponent
{
  public static final Property queryOrd = newProperty(0, BOrd.DEFAULT, null);
  public BOrd getQueryOrd() { return (BOrd)get(queryOrd); }
  public void setQueryOrd(BOrd v) { set(queryOrd, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaQuery.class);

  public static BJsonSchemaQuery make(String query)
  {
    BJsonSchemaQuery q = new BJsonSchemaQuery();
    q.setQueryOrd(BOrd.make(query));
    return q;
  }

  /** Resolves the query ord against the base; the table it names. */
  public BITable<?> execute(BComplex base, Context cx)
  {
    // The base is recorded before the ord is resolved, so a later setLastResult files its result
    // under this base even when the caller kept the table.
    executedBase = base;
    BObject result = getQueryOrd().get(base, cx);
    // Any other result, including null, throws rather than returning.
    if (!(result instanceof BITable)) throw new IllegalStateException(getQueryOrd() + " is not a table");
    return (BITable<?>)result;
  }

  /** The last result of the query against the base; null when the query has not yet given one against it. */
  public QueryResultHolder getLastResult(BComplex base) { return resultBase == base ? lastResult : null; }
  /** Keeps the result of the run against the base last executed. */
  public void setLastResult(QueryResultHolder result) { resultBase = executedBase; lastResult = result; }
  /**
   * Only the result is dropped; getLastResult then gives null for every base until setLastResult
   * runs again.
   */
  public void clearLastResult() { lastResult = null; }

  private volatile QueryResultHolder lastResult;
  private volatile BComplex executedBase;
  /**
   * getLastResult compares bases by identity, so an equal but distinct base object gets no result.
   */
  private volatile BComplex resultBase;
}
