// Stand-in for the workbench shell's view tab (workbench module absent): the tab that holds a view.
package com.tridium.workbench.shell;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BViewTab
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BViewTab.class);
}
