// Stand-in for the batch job workbench module's device network job view (module absent): lists a job's steps with their state on each device.
package com.tridium.batchJob.ui.driver;

import java.util.ArrayList;
import java.util.List;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.list.BList;
import javax.baja.workbench.view.BWbComponentView;

public abstract class BDeviceNetworkJobView
  extends BWbComponentView
{
  public BDeviceNetworkJobView() { setContent(list); }

  /** The ord of the view that lists the jobs this one is among. */
  protected abstract BOrd getJobListOrd();

  /** One line per step run: the step, where it ran and its state. */
  public String[] getStepLines(BBatchJob job)
  {
    List<String> result = new ArrayList<>();
    for (BJobStepDetails d : job.getJobStepDetails())
      result.add(d.getStepDescription() + " " + d.getName() + " " + d.getState());
    return result.toArray(new String[0]);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    list.removeAllItems();
    for (String s : getStepLines((BBatchJob)value)) list.addItem(s);
  }

  public BList getList() { return list; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceNetworkJobView.class);

  private final BList list = new BList();
}
