// Stand-in for the batch job workbench module's device job list (module absent): lists the jobs that ran on one device.
package com.tridium.batchJob.ui.driver;

import com.tridium.batchJob.ui.BBatchJobList;

import java.util.ArrayList;
import java.util.List;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.driver.BDevice;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDeviceJobList
  extends BBatchJobList
{
  /** The device whose jobs are listed. */
  protected abstract BDevice getDevice();

  /** The jobs with a step that ran on the device. */
  public BBatchJob[] getJobs()
  {
    List<BBatchJob> result = new ArrayList<>();
    BDevice device = getDevice();
    for (BBatchJob j : super.getJobs())
      for (BJobStepDetails d : j.getJobStepDetails())
        if (d instanceof BDeviceStepDetails && ((BDeviceStepDetails)d).getDevice() == device) { result.add(j); break; }
    return result.toArray(new BBatchJob[0]);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceJobList.class);
}
