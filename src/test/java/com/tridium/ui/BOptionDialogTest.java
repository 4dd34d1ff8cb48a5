/*
 * Exercises BOptionDialog and BProgressDialog under a headless UI environment. The first two tests
 * open dialogs directly and check the button layout, the details toggle, and the result of a click
 * or a window close. The third test swaps UiEnv's static env field, by reflection, for an
 * environment that queues invokeLater work and runs it inside a modal open loop. That forces a
 * worker to end just before its dialog shows, and the original field is restored afterwards.
 */
package com.tridium.ui;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BProgressDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.event.BMouseEvent;

import org.junit.BeforeClass;
import org.junit.Test;

public class BOptionDialogTest
{
  @BeforeClass
  public static void headless() { System.setProperty("java.awt.headless", "true"); }

  /**
   * A mouse release at (1,1) on the widget serves as a click.
   */
  static void click(BWidget w) { w.handleMouseEvent(new BMouseEvent(BMouseEvent.MOUSE_RELEASED, w, 0, 1, 1, 1, false)); }

  @Test
  public void buttonsLayOutAndCloseWithTheirResult()
  {
    BOptionDialog dlg = new BOptionDialog(null, "Delete", new BLabel("Delete the point?"), BDialog.YES_NO, null, "details text");
    dlg.open();
    assertTrue(dlg.isOpen());
    assertTrue(UiEnv.get() instanceof NullUiEnv);

    BButton yes = dlg.getYesButton(), no = dlg.getNoButton();
    // Yes and No must be equally wide, on one row, with No starting 4 units past Yes's right edge;
    // for YES_NO, OK is laid out zero wide and Cancel is hidden.
    assertEquals(yes.getWidth(), no.getWidth(), 0);
    assertEquals(yes.getY(), no.getY(), 0);
    assertEquals(yes.getX() + yes.getWidth() + 4, no.getX(), 0);
    assertEquals(0, dlg.getOkButton().getWidth(), 0);
    assertFalse(dlg.getCancelButton().isVisible());

    // Details text was passed, so clicking Details must grow the dialog without closing it.
    double collapsed = dlg.getHeight();
    click(dlg.getDetailsButton());
    assertTrue(dlg.getHeight() > collapsed);
    assertTrue(dlg.isOpen());

    click(yes);
    assertEquals(BDialog.YES, dlg.getResult());
    assertFalse(dlg.isOpen());
  }

  @Test
  public void closingTheWindowPicksTheMostNegativeAnswer()
  {
    BOptionDialog dlg = new BOptionDialog(null, "t", new BLabel("q"), BDialog.YES_NO, null, null);
    // Closing the window without a choice gives NO for YES_NO.
    dlg.windowClosing(null);
    assertEquals(BDialog.NO, dlg.getResult());
    // With null details text the Details button is hidden.
    assertFalse(dlg.getDetailsButton().isVisible());
    // headless, a modal option dialog returns at once without an answer
    assertEquals(0, BDialog.open(null, "t", "q", BDialog.OK_CANCEL));
  }

  /**
   * A worker that ends after its progress dialog is asked to open, but before the dialog shows,
   * still closes the dialog once it is shown, so the modal open returns.
   */
  @Test
  public void progressDialogClosesWhenItsWorkerEndsBeforeItShows() throws Exception
  {
    CountDownLatch running = new CountDownLatch(1), finish = new CountDownLatch(1);
    // A one-element array lets the anonymous worker publish its thread to the shell manager code.
    Thread[] workerThread = new Thread[1];
    BlockingQueue<Runnable> uiThreadWork = new LinkedBlockingQueue<>();
    AtomicBoolean closed = new AtomicBoolean();
    UiEnv modal = new NullUiEnv()
    {
      public void invokeLater(Runnable work) { uiThreadWork.add(work); }

      // Blocks before the shell manager exists: running waits for doRun to start, finish lets it
      // return, and join waits until the worker thread has ended.
      public ShellManager makeShellManager(BWidgetShell shell, ShellPeer peer)
      {
        // the worker ends here, after the dialog's liveness check and before the dialog shows
        try { running.await(60, TimeUnit.SECONDS); finish.countDown(); workerThread[0].join(60000); }
        catch (InterruptedException e) { throw new IllegalStateException(e); }
        return new ShellManager()
        {
          public ShellPeer getShellPeer() { return peer; }
          public boolean allowScalingTransforms() { return true; }
          // a modal dialog: the UI thread's work runs while it shows, until it is closed (given up after 30 s)
          public void open()
          {
            try
            {
              // Runs queued UI work, polling every 100 ms, until close sets closed or 30000 ms
              // pass, so a missed close ends the test instead of hanging it.
              for (long end = System.currentTimeMillis() + 30000; !closed.get() && System.currentTimeMillis() < end; )
              {
                Runnable work = uiThreadWork.poll(100, TimeUnit.MILLISECONDS);
                if (work != null) work.run();
              }
            }
            catch (InterruptedException e) { throw new IllegalStateException(e); }
          }
          public void close() { closed.set(true); }
        };
      }
    };
    // The field is swapped through reflection and put back in finally, so later tests get the
    // original environment.
    Field env = UiEnv.class.getDeclaredField("env");
    env.setAccessible(true);
    Object old = env.get(null);
    env.set(null, modal);
    try
    {
      BProgressDialog.open(null, "Work", new BProgressDialog.Worker()
      {
        public void doRun() throws Exception
        {
          workerThread[0] = Thread.currentThread();
          running.countDown();
          finish.await(60, TimeUnit.SECONDS);
        }
      }, null);
      // open returns once the modal loop ends, and closed being true shows the loop ended through
      // close rather than the timeout.
      assertTrue(closed.get());
    }
    finally
    {
      env.set(null, old);
    }
  }
}
