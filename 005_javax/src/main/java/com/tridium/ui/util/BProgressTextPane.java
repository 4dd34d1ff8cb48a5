package com.tridium.ui.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.Line;
import javax.baja.ui.text.Position;
import javax.baja.ui.text.TextModel;

/**
 * Scrolling text panel with text cutoff.  Executes a worker to run the job.
 */
@NiagaraType
@NiagaraAction(name ="scrollToBottom")
public final class BProgressTextPane extends BTextEditorPane
{
  public BProgressTextPane() { this(null); }

  public BProgressTextPane(WorkerRunnable workerRunnable)
  {
    if (workerRunnable != null)
      setWorkerRunnable(workerRunnable);
    getEditor().setEditable(false);
  }

  // Each of the add() methods will be wrapped in an invokeLater()
  public void add(String text)
  {
    TextModel model = getEditor().getModel();
    model.insert(model.getEndPosition(), text+"\n");


    long currentSize = model.getTextLength();

    // Trims only after going over 32768 characters, then down below 95% of that, so trimming
    // doesn't run on every add once full.
    if (currentSize > maxSize)
    {
      // trim leading lines until the text is back under 95% of the limit
      int linePos = 0;
      while (currentSize > maxSize* 0.95)
      {
        Line line = model.getLine(linePos);
        // Lines are dropped from the top in whole lines, subtracting each line's column count
        // until under the target.
        currentSize -= line.getColumnCount();
        linePos++;
      }
      // Removes everything from the first line up to the start of the first line kept.
      model.remove(new Position(0,0), new Position(linePos,0));
    }

    repaint();
  }

  public void add(Throwable t)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    t.printStackTrace(new PrintStream(out));
    add(out.toString());
  }

  public void add(byte[] buf, int offset, int len)
  {
    add(new String(buf, offset, len));
  }

  /**
   * Runs the job on a worker thread; its helper methods pass text to the
   * box on the UI thread.
   */
  public abstract static class WorkerRunnable
    implements Runnable
  {
    /**
     * Final so every job gets the scroll timer, error dialog and final scroll; subclasses put
     * their work in doRun.
     */
    public final void run()
    {
      try
      {
        // Cancels any earlier scroll timer before starting a new one, so a restarted job never
        // leaves two running.
        progressTextBox.scrollTicket.cancel();
        // While the job runs, the pane scrolls to the bottom once per second.
        progressTextBox.scrollTicket = Clock.schedulePeriodically(progressTextBox, BRelTime.make(1000), scrollToBottom, null);
        // Queued on the UI thread like the add calls, so the clear comes before any text the job
        // adds.
        clear();
        doRun();
      }
      catch(InterruptedException iex) {
        //thread interrupted.  ignore.
      }
      catch(Throwable ex) {
        ex.printStackTrace();
        BDialog.error(progressTextBox, "Progress Text Pane Worker Failed", ex);
      }
      finally
      {
        // The timer is stopped in every case, including interrupt and failure.
        progressTextBox.scrollTicket.cancel();
        //try and give the ui thread a chance to complete before setting the scroll to the bottom
        try { Thread.sleep(500); } catch(InterruptedException iex) {}
        progressTextBox.doScrollToBottom();
      }
    }

    public abstract void doRun() throws Exception;

    /** Can be used in doRun() */
    protected final void add(final String text)
    {
      invokeLater(
        new Runnable()
        {
          public void run()
          {
            progressTextBox.add(text);
          }
        });
    }

    /** Can be used in doRun() */
    protected final void add(final Throwable t)
    {
      invokeLater(
        new Runnable()
        {
          public void run()
          {
            progressTextBox.add(t);
          }
        });
    }

    /** Can be used in doRun() */
    protected final void add(final byte[] buf, final int offset, final int len)
    {
      invokeLater(
        new Runnable()
        {
          public void run()
          {
            progressTextBox.add(buf, offset, len);
          }
        });
    }

    /** Can be used in doRun() */
    protected final void clear()
    {
      invokeLater(
        new Runnable()
        {
          public void run()
          {
            progressTextBox.clear();
          }
        });
    }

    /** Can be used in doRun() */
    protected BProgressTextPane getProgressTextBox()
    {
      return progressTextBox;
    }

    /** Whether the worker thread has been interrupted */
    protected boolean isInterrupted()
    {
      // Reads the thread running this job, so each run sees only its own interrupt.
      return Thread.currentThread().isInterrupted();
    }

    /** Get the worker thread */
    protected final Thread getThread()
    {
      return progressTextBox.worker;
    }

    private BProgressTextPane progressTextBox;
  } ///WorkerRunnable()


  public void scrollToBottom()
  {
    invoke(scrollToBottom, null, null);
  }

  public void doScrollToBottom()
  {
    invokeLater(new Runnable()
                {
                  public void run()
                  {
                    getEditor().moveCaretPosition(new Position(getEditor().getModel().getLineCount()-1,0));
                    relayout();
                  }
                });
  }

  /** Set the worker that will process lines */
  public void setWorkerRunnable(WorkerRunnable workerRunnable)
  {
    // Binds the worker to this pane; its helper methods write to the last pane it was set on.
    if (workerRunnable != null)
      workerRunnable.progressTextBox = this; //workerRunnable is attached to a single progress text box
    this.workerRunnable = workerRunnable;
  }

  /** Start the worker thread */
  public void startWorker()
  {
    // Each start makes a new thread; an earlier worker is not stopped here.
    worker = new Thread(workerRunnable, "ProgressTextBox.Worker");
    worker.start();
  }

  /**
   * The job starts when the pane is started and is interrupted when it is stopped.
   */
  public void started()
    throws Exception
  {
    startWorker();
  }

  public void stopped()
    throws Exception
  {
    if (worker != null)
    {
      worker.interrupt();
    }
    scrollTicket.cancel();
  }

  private WorkerRunnable workerRunnable;
  private Thread worker;

  /**
   * Volatile because the worker thread replaces and cancels it while stopped cancels it from
   * another thread; starts expired so cancel is always safe.
   */
  private volatile Clock.Ticket scrollTicket = Clock.expiredTicket;

  private static final long maxSize = 32768;

  public static final Action scrollToBottom = newAction(0, null);

  public static final Type TYPE = Sys.loadType(BProgressTextPane.class);

}
