// Stand-in for the host framework's query engine base (module absent): compiles a query model against a base ord.
package com.tridium.query;

import javax.baja.naming.BOrd;
import javax.baja.query.BQuery;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BQueryEngine
  extends BObject
{
  protected BQueryEngine() {}

  protected BQueryEngine(BOrd baseOrd) { this.baseOrd = baseOrd; }

  public BICompiledQuery compile(BQuery query) { return doCompile(query); }

  /** Compiles the query to run under the base. */
  public BICompiledQuery compile(BQuery query, BOrd base) { this.baseOrd = base; return doCompile(query); }

  /** The query engine of the component space: the registry's BQL engine. */
  public static BQueryEngine make(javax.baja.space.BComponentSpace space) { return (BQueryEngine)Sys.getType("bql:BqlEngine").getInstance(); }

  protected abstract BICompiledQuery doCompile(BQuery query);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BQueryEngine.class);

  protected BOrd baseOrd;
}
