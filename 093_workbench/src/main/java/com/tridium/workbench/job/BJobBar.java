package com.tridium.workbench.job;

import javax.baja.job.BJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BBorderPane;

/**
 * BJobBar shows the job a view started: its name and state.
 */
@NiagaraType
public class BJobBar
  extends BBorderPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobBar.class);

  public BJobBar()
  {
    super(new BLabel(""));
  }

  /** Shows the job. */
  public void load(BJob job)
  {
    this.job = job;
    ((BLabel)getContent()).setText(job == null ? "" : job.getName() + " " + job.getJobState());
  }

  public BJob getJob() { return job; }

  private BJob job;
}
