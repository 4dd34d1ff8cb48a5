// Stand-in for the workbench shell's path-bar agent (workbench module absent): one segment of the path bar for an ord query on a base ord.
package com.tridium.workbench.pathbar;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPathBarAgent
  extends BObject
{
  /** The base ord and the query this agent shows a segment of. */
  public void setAgentOrd(BOrd base, OrdQuery query)
  {
    this.base = base;
    this.query = query;
  }

  public BOrd base() { return base; }
  public OrdQuery query() { return query; }

  /** The segments this agent stands for; by default itself. */
  public BPathBarAgent[] explode() { return new BPathBarAgent[] { this }; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPathBarAgent.class);

  private BOrd base;
  private OrdQuery query;
}
