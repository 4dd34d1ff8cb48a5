// Stand-in for the workbench's string field editor of a manager column (workbench module absent): a string editor that knows its column.
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStringMgrColFE
  extends BStringFE
{
  public BStringMgrColFE() { this(-1); }
  public BStringMgrColFE(int colIndex) { this.colIndex = colIndex; }

  public int getColumnIndex() { return colIndex; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringMgrColFE.class);

  private final int colIndex;
}
