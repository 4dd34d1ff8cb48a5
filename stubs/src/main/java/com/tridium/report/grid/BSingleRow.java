// Stand-in for the report module's single component row (report core absent): a row for one component.
package com.tridium.report.grid;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSingleRow
  extends BCompGridRow
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSingleRow.class);
}
