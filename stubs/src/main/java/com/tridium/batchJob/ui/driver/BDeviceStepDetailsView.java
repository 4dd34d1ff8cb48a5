// Stand-in for the batch job workbench module's step details view (module absent): shows a device step's device, state and log.
package com.tridium.batchJob.ui.driver;

import com.tridium.batchJob.ui.JobTable;
import com.tridium.platform.ui.util.BButtonPane;

import javax.baja.batchJob.BJobStepDetails;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.view.BWbComponentView;

public class BDeviceStepDetailsView
  extends BWbComponentView
{
  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    BGridPane upper = new BGridPane(2);
    BButtonPane buttons = new BButtonPane();
    loadDetails(this, value, (BJobStepDetails)value, upper, buttons, logModel);
    setContent(new BEdgePane(upper, buttons, null, null, null));
  }

  /** Fills the rows of the step: its device and state; the log goes to the log model. */
  public void loadDetails(BWidget owner, BObject base, BJobStepDetails details, BGridPane upperPane, BButtonPane buttons, JobTable.LogModel logModel)
    throws Exception
  {
    if (details instanceof BDeviceStepDetails)
    {
      upperPane.add(null, new BLabel("device"));
      upperPane.add(null, new BLabel(((BDeviceStepDetails)details).getDeviceDisplayName()));
    }
    upperPane.add(null, new BLabel("state"));
    upperPane.add(null, new BLabel(details.getState().toString()));
    logModel.load(details.log().getItems());
  }

  public JobTable.LogModel getLogModel() { return logModel; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceStepDetailsView.class);

  private final JobTable.LogModel logModel = new JobTable.LogModel();
}
