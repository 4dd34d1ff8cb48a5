// Stand-in for the Hx web UI framework (hx module absent): the dialog that follows a job's progress and hands the ended job to a handler.
package com.tridium.hx.progress;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;

public class HxProgressJobDialog
  extends Dialog
{
  public HxProgressJobDialog(String title, Command handler) { super(title, handler); this.title = title; }

  public String getTitle() { return title; }

  private final String title;

  /** Receives the job once it has ended. */
  public interface IJobCompleteHandler
  {
    void invoke(BJob job, HxOp op) throws Exception;
  }

  /** The event that the page polls with the job's ord ("job" form value) until the job ends. */
  public static ProgressEvent makeProgress(String title, BHxView view, IJobCompleteHandler handler)
  {
    return new ProgressEvent(title, view, handler);
  }

  public static class ProgressEvent
    extends Command
  {
    ProgressEvent(String title, BHxView view, IJobCompleteHandler handler)
    {
      super(view);
      this.title = title;
      this.handler = handler;
    }

    public String getTitle() { return title; }

    /** Writes the job's state; once the job is no longer running, hands it to the handler. */
    public void handle(HxOp op)
      throws Exception
    {
      String ord = op.getFormValue("job");
      if (ord == null) return;
      BJob job = (BJob)BOrd.make(ord).get();
      if (job.getJobState().isComplete()) handler.invoke(job, op);
      else op.getHtmlWriter().w("hx.setProgress(").w(String.valueOf(job.getProgress())).w(");");
    }

    private final String title;
    /** Sets the handler that receives the ended job. */
    public void setJobCompleteHandler(IJobCompleteHandler handler) { this.handler = handler; }

    private IJobCompleteHandler handler;
  }

  protected void writeContent(HxOp op) throws Exception {}
}
