// Stand-in for the workbench job monitor (workbench module absent): a pane that lists the jobs of the job service its view shows, a label a job with its name and state; painting is the renderer's.
package com.tridium.workbench.job;

import javax.baja.job.BIJobService;
import javax.baja.job.BJob;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbEditor;

public class BJobMonitorPane
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobMonitorPane.class);

  /** Lists the jobs anew each time the shell sizes the pane. */
  public void computePreferredSize()
  {
    for (BWidget w : getChildWidgets()) remove(w);
    BIJobService service = getJobService();
    if (service != null)
      for (BJob job : service.getJobs()) add(null, new BLabel(job.getDisplayName(null) + ": " + job.getJobState().getTag()));
    super.computePreferredSize();
  }

  /** The job service shown by the view the pane sits in. */
  private BIJobService getJobService()
  {
    for (BWidget w = getParentWidget(); w != null; w = w.getParentWidget())
    {
      BObject value = w instanceof BWbEditor ? ((BWbEditor)w).getCurrentValue() : null;
      if (value instanceof BIJobService) return (BIJobService)value;
    }
    return null;
  }
}
