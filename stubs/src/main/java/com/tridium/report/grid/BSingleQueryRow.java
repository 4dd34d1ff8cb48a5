// Stand-in for the report module's query row (report core absent): a row for one component found by the grid's query.
package com.tridium.report.grid;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSingleQueryRow
  extends BSingleRow
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSingleQueryRow.class);
}
