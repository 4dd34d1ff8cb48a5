package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BProgressDialog shows the progress of a Worker run on its own thread
 * and lets the user cancel it.
 */
@NiagaraType
public class BProgressDialog
  extends BDialog
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProgressDialog.class);

  public BProgressDialog() {}

  public BProgressDialog(BWidget owner, String title, Worker worker, BImage icon)
  {
    super(owner, title, true, new BProgressBar());
    this.worker = worker;
    worker.dialog = this;
  }

  /**
   * Run the worker with a progress dialog owned by the widget, open while the worker runs (the
   * worker's end closes it); returns once the worker is done.
   */
  public static void open(BWidget owner, String title, Worker worker, BImage icon)
  {
    BProgressDialog dlg = new BProgressDialog(owner, title, worker, icon);
    Thread t = new Thread(() -> { worker.run(); invokeLater(dlg::close); }, "ProgressDialog:" + title);
    t.start();
    if (t.isAlive()) dlg.open();
    try { t.join(); } catch (InterruptedException e) { worker.cancel(); }
    dlg.worker = null;
  }

  /**
   * Runs the work with a progress dialog that shows no percentage; returns what the work gave,
   * empty when it gave null.
   */
  public static <T> java.util.Optional<T> openIndeterminate(BWidget owner, String title, java.util.function.Function<BProgressDialog, T> work)
  {
    java.util.concurrent.atomic.AtomicReference<T> result = new java.util.concurrent.atomic.AtomicReference<>();
    open(owner, title, new Worker() { public void doRun() { result.set(work.apply(getDialog())); } }, null);
    return java.util.Optional.ofNullable(result.get());
  }

  public Worker getWorker() { return worker; }
  public String getProgressText() { return text; }
  public int getProgressPercent() { return percent; }

  /**
   * Worker is the task a progress dialog runs.
   */
  public abstract static class Worker
  {
    public abstract void doRun() throws Exception;
    public void doCancel() {}

    public final void run()
    {
      try { doRun(); }
      catch (Exception e) { e.printStackTrace(); }
    }

    public final void cancel() { canceled = true; doCancel(); }
    public boolean isCanceled() { return canceled; }

    public BProgressDialog getDialog() { return dialog; }

    public void updateProgress(String text) { if (dialog != null) dialog.text = text; }
    public void updateProgress(int percent) { if (dialog != null) dialog.percent = percent; }

    BProgressDialog dialog;
    private volatile boolean canceled;
  }

  private Worker worker;
  private volatile String text = "";
  private volatile int percent;
}
