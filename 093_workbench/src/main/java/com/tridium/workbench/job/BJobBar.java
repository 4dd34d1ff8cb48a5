package com.tridium.workbench.job;

import javax.baja.job.BJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.sys.BComponentEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BJobBar shows the job a view started: its name and state.
 */
@NiagaraType
public class BJobBar
  extends BBorderPane
  implements BWbComponentView.Attachable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobBar.class);

  public BJobBar()
  {
    // The content is a label; load casts it back to one.
    super(new BLabel(""));
  }

  /** Shows the job. */
  public void load(BJob job)
  {
    // A null job clears the label.
    this.job = job;
    ((BLabel)getContent()).setText(job == null ? "" : job.getName() + " " + job.getJobState());
  }

  public BJob getJob() { return job; }

  public void attached(BWbComponentView view) {}
  public void detached(BWbComponentView view) {}

  /** Shows the job's state again when the job changes. */
  public void handleComponentEvent(BComponentEvent event)
  {
    // Only events from the shown job refresh the bar; everything is ignored while no job is shown.
    if (job != null && event.getSourceComponent() == job) load(job);
  }

  private BJob job;
}
