package com.tridium.bacnetEde.wb;

import com.tridium.bacnet.ui.point.BBacnetPointManager;
import com.tridium.bacnetEde.BEdeConfig;
import com.tridium.bacnetEde.jobs.BPointDiscoveryJob;

import javax.baja.job.BJob;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.tool.WbServiceManager;

/**
 * BEdeBacnetPointManager is the point manager of a BACnet device whose points are learned from
 * an EDE file rather than from the device: its discovery runs a BPointDiscoveryJob for a selected
 * EDE configuration, and the learn pane lists the points the job found.
 */
@NiagaraType
(
  agent=@AgentOn
  (
    types={"bacnet:BacnetDevice"},
    defaultAgent = AgentOn.Preference.NOT_PREFERRED
  )
)
public class BEdeBacnetPointManager
  extends BBacnetPointManager
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEdeBacnetPointManager.class);

  // The last discovery job started here; it stays null until the first discovery. The enabling of
  // the cancel and discover commands follows its state.
  BJob job;

  @Override
  protected MgrController makeController() { return new Controller(this); }

  @Override
  protected MgrLearn makeLearn() { return new Learn(this); }

  /** Starts the workbench EDE service if it is not already running. */
  @Override
  public void started() throws Exception
  {
    super.started();
    WbServiceManager manager = BWbEdeService.getManager();
    // The service is started only when it is not yet running, so opening several managers starts
    // it once.
    if (!manager.isRunning(BWbEdeService.TYPE.getTypeInfo()))
      manager.start(BWbEdeService.TYPE.getTypeInfo());
  }

  /** Passes a completed point discovery job on to the learn pane. */
  @Override
  public void handleComponentEvent(BComponentEvent event)
  {
    // Events from any other source are ignored. A discovery job's events are passed on only once
    // it is complete.
    if (event.getSourceComponent().getType().is(BPointDiscoveryJob.TYPE))
    {
      BJob job = (BJob)event.getSourceComponent();
      if (job.getJobState().isComplete()) getLearn().jobComplete(job);
    }
  }

  private class Controller
    extends MgrController
  {
    Controller(BEdeBacnetPointManager mgr) { super(mgr); }

    @Override
    protected IMgrCommand[] makeCommands() { return new IMgrCommand[] { edit, learnMode, discover, cancel, add }; }

    @Override
    public void updateCommands()
    {
      super.updateCommands();
      // Cancel needs a running job and discover needs none, so the two are never enabled together.
      cancel.setEnabled(job != null && job.getJobState().isRunning());
      discover.setEnabled(job == null || !job.getJobState().isRunning());
    }

    /** Asks for an EDE configuration and starts a point discovery of the device for it in the background. */
    public CommandArtifact doDiscover(Context cx)
      throws Exception
    {
      // Learn mode is switched on even when the dialog is then cancelled.
      learnMode.setSelected(true);
      BEdeConfigSelector content = new BEdeConfigSelector();
      if (BDialog.open(getManager(), LBL_CONFIG_TITLE, content, 3) == 1)
      {
        BEdeConfig config = content.getSelectedConfig();
        // A confirmed dialog with no selection is an error rather than a silent return.
        if (config == null)
          throw new BajaRuntimeException("No configuration selected. Please select a configuration to process EDE.");
        job = (BJob)BWbEdeService.getService().submitPointDiscovery(config, getDevice(), cx).get();
        // Leasing and registering come before the completion check below, so a job that ends in
        // between is seen by the event, the check, or both.
        job.lease();
        registerForComponentEvents(job);
        getLearn().setJob(job);
        // a job that ended before the manager subscribed to it sends no more events: hand it on now
        if (job.getJobState().isComplete()) getLearn().jobComplete(job);
      }
      return null;
    }

    final MgrCommand discover = new MgrCommand("discover", () -> doDiscover(null));
  }

  /** The learn pane: the EDE points of the discovery job. */
  public class Learn
    extends EdePointLearn
  {
    public Learn(BEdeBacnetPointManager mgr) { super(mgr); }
  }

  // Texts come from the lexicon of BEdeBacnetDeviceManager's module.
  private static final Lexicon lex = Lexicon.make(BEdeBacnetDeviceManager.class);
  private static final String LBL_CONFIG_TITLE = lex.getText("edeconfig.labels.filechooser.title");
}
