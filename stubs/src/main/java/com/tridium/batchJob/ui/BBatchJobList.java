// Stand-in for the batch job workbench module's job list view (module absent): lists the jobs of one type that the job service holds, by name and state.
package com.tridium.batchJob.ui;

import java.util.ArrayList;
import java.util.List;

import javax.baja.batchJob.BBatchJob;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.list.BList;
import javax.baja.workbench.view.BWbComponentView;

public class BBatchJobList
  extends BWbComponentView
{
  public BBatchJobList() { setContent(list); }

  /** The type of the jobs listed. */
  protected Type getJobType() { return BBatchJob.TYPE; }

  /** The listed jobs: those of the job type under the job service. */
  public BBatchJob[] getJobs()
  {
    List<BBatchJob> result = new ArrayList<>();
    BJobService svc = BJobService.getService();
    if (svc != null)
      for (BJob j : svc.getJobs()) if (j.getType().is(getJobType())) result.add((BBatchJob)j);
    return result.toArray(new BBatchJob[0]);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    list.removeAllItems();
    for (BBatchJob j : getJobs()) list.addItem(j.getName() + " " + j.getJobState());
  }

  public BList getList() { return list; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBatchJobList.class);

  private final BList list = new BList();
}
