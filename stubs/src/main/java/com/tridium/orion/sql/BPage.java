// Stand-in for the Orion module's page of a query's results: the rows from an offset, at most a limit of them.
package com.tridium.orion.sql;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPage
  extends BObject
{
  public BPage(int offset, int limit)
  {
    this.offset = offset;
    this.limit = limit;
  }

  public int getOffset() { return offset; }
  public int getLimit() { return limit; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPage.class);

  private final int offset;
  private final int limit;
}
