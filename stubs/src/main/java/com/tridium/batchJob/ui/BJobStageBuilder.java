// Stand-in for the batch job workbench module's stage builder (module absent): the steps a job is to run, saved to the stages that take them.
package com.tridium.batchJob.ui;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStage;
import javax.baja.batchJob.BJobStep;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BForEachDeviceStage;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.ListModel;
import javax.baja.ui.list.ListSelection;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.transfer.BTransferWidget;

public class BJobStageBuilder
  extends BTransferWidget
{
  public static final Topic listUpdated = newTopic(0, null);
  public static final Topic transferWidgetFocusGained = newTopic(0, null);

  public BJobStageBuilder() { this("", BJobStage.TYPE); }

  public BJobStageBuilder(String header, Type stageType)
  {
    this.header = header;
    this.stageType = stageType;
  }

  /** Lists the steps of the job's stages; a null job lists none. */
  public void load(BBatchJob job, BDeviceNetwork network)
  {
    list.removeAllItems();
    if (job != null)
      for (BJobStage stage : job.getAllStages())
        for (BJobStep step : stage.getAllSteps()) list.addItem(step);
    fire(listUpdated, null, null);
  }

  public void addJobStep(BJobStep step)
  {
    list.addItem(step);
    fire(listUpdated, null, null);
  }

  /**
   * Replaces the steps of the stage with copies of the listed steps it takes: device steps go to
   * the stage that runs on each device, the others to the other stages.
   */
  public void saveToStage(BJobStage stage)
  {
    stage.removeAllSteps();
    boolean perDevice = stage instanceof BForEachDeviceStage;
    for (int i = 0; i < list.getItemCount(); i++)
    {
      BJobStep step = (BJobStep)list.getItem(i);
      if ((step instanceof BDeviceJobStep) == perDevice) stage.addStep((BJobStep)step.newCopy());
    }
  }

  public String getHeader() { return header; }
  public Type getStageType() { return stageType; }
  public ListModel getModel() { return list.getModel(); }
  public ListSelection getSelection() { return list.getSelection(); }
  public BWidget getContainer() { return container; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobStageBuilder.class);

  private final String header;
  private final Type stageType;
  private final BList list = new BList();
  private final BScrollPane container = new BScrollPane(list);
}
