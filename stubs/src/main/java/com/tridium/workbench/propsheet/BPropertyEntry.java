// Stand-in for the workbench property sheet's row (workbench module absent): the component a property's editor edits.
package com.tridium.workbench.propsheet;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BPropertyEntry
  extends BWidget
{
  public BPropertyEntry() {}
  public BPropertyEntry(BObject target) { this.target = target; }

  public BObject getTarget() { return target; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPropertyEntry.class);

  private BObject target;
}
