// Stand-in for the workbench job monitor (workbench module absent): a pane that shows the jobs of the job services; painting is the renderer's.
package com.tridium.workbench.job;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BJobMonitorPane
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobMonitorPane.class);
}
