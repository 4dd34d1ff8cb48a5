package javax.baja.ui;

import com.tridium.ui.theme.MenuItemTheme;
import com.tridium.ui.theme.Theme;

import java.util.Timer;
import java.util.TimerTask;

import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.menu.BIMenuItem;

/**
 * BMenuItem is an item of a menu; resting the mouse on it runs its
 * hover timer.
 */
@NiagaraType
public class BMenuItem
  extends BAbstractButton
  implements BIMenuItem
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMenuItem.class);

  public BMenuItem() {}

  public BMenuItem(String text) { super(text); }

  public BMenuItem(Command command)
  {
    super(command);
    // The accelerator is read from the command once, here.
    accelerator = command.getAccelerator();
  }

  public BAccelerator getAccelerator() { return accelerator; }
  public void setAccelerator(BAccelerator accelerator) { this.accelerator = accelerator; }
  public BWidget asWidget() { return this; }

////////////////////////////////////////////////////////////////
// Hover
////////////////////////////////////////////////////////////////

  public void handleMouseEvent(BMouseEvent event)
  {
    if (event.getId() == BMouseEvent.MOUSE_ENTERED)
    {
      isOver = true;
      // Each enter restarts the hover delay from zero.
      startTimer();
    }
    else if (event.getId() == BMouseEvent.MOUSE_EXITED)
    {
      // Exit only clears isOver; a timer already scheduled is left to run.
      isOver = false;
    }
    // isOver and the timer are updated even when the widget is disabled, since the base handler
    // returns early only after this point.
    super.handleMouseEvent(event);
  }

  void startTimer()
  {
    // Cancelling the previous task first keeps at most one hover task pending per item.
    stopTimer();
    timer = new TimerTask()
    {
      // The task runs on TIMER's thread, so timerExpired is handed to the UI thread rather than
      // run there.
      public void run() { invokeLater(BMenuItem.this::timerExpired); }
    };
    // Timer.schedule takes milliseconds, so HOVER_DELAY is 400 ms.
    TIMER.schedule(timer, HOVER_DELAY);
  }

  void stopTimer()
  {
    // Cancelling a task that has already run does nothing; the null check covers an item whose
    // timer never started.
    if (timer != null) timer.cancel();
    timer = null;
  }

  /**
   * Called when the mouse has rested on the item for the hover delay.
   */
  void timerExpired() {}

  /**
   * Close the sub menus that sibling items have open.
   */
  void closeSiblings()
  {
    BWidget parent = getParentWidget();
    if (parent == null) return;
    // Only menu item siblings are closed; this item's own menu stays open.
    for (BWidget w : parent.getChildWidgets())
      if (w != this && w instanceof BMenuItem) ((BMenuItem)w).closeMenu();
  }

  void closeMenu() {}

////////////////////////////////////////////////////////////////
// Paint
////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    paintBackground(g, Theme.menuItem());
    paintImage(g);
  }

  void paintBackground(Graphics g, MenuItemTheme theme)
  {
    theme.paintBackground(g, this, isSelected);
  }

  void paintImage(Graphics g) {}

  boolean isSelected;
  boolean isOver;
  private BAccelerator accelerator = BAccelerator.NULL;
  private TimerTask timer;
  private static final long HOVER_DELAY = 400;
  /**
   * One daemon thread serves every item's hover timer and doesn't keep the JVM running.
   */
  private static final Timer TIMER = new Timer("BMenuItem.hover", true);
}
