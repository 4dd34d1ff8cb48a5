package com.tridium.ui.awt.se;

import com.tridium.ui.awt.AwtShellManager;
import com.tridium.ui.awt.DragOperation;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DragSource;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.UndoManager;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.DragRenderer;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.util.UiLexicon;

/**
 * Drives an in-process drag across shell managers: tracks the mouse, fires enter, over and exit on
 * transfer widgets, and performs the drop.
 */
public class AwtSeDragOperation
    extends DragOperation
{
  public AwtSeDragOperation(
      AwtShellManager manager,
      BTransferWidget source, BMouseEvent gestureEvent,
      TransferContext context, DragRenderer dragRenderer)
  {
    // dragManager stays the shell where the drag began; curManager changes as the mouse enters and
    // leaves shells.
    this.dragManager = manager;
    this.curManager = manager;

    // init it
    this.mx = this.lastx = manager.mouseManager.lastX();
    this.my = this.lasty = manager.mouseManager.lastY();
    this.source   = source;
    this.gestureEvent = gestureEvent;
    this.context  = context;
    this.dragRenderer = dragRenderer;
    // 16 is the copy action bit; the popup below also uses 32 for move.
    this.actions = 16; // copy

    // Sets the initial drop zone and cursor before any mouse event arrives.
    updateMouse(mx, my, false);
  }

  /**
   * Paint the drag effect if the specified shell manager
   * is the one currently under the mouse.
   */
  public void paintDragEffect(AwtShellManager manager, Graphics g)
  {
    // Only the shell under the mouse paints the effect, so two windows never draw it at once.
    if (manager != this.curManager) return;
    g.push();
    try
    {
      RectGeom effect = dragRenderer.getDragEffectRectGeom();
      // The effect rectangle is relative to the mouse, so it is translated to mx, my before
      // clipping.
      g.translate(mx, my);
      g.clip(effect.x, effect.y, effect.width, effect.height);
      dragRenderer.paintDragEffect(g);
    }
    finally
    {
      g.pop();
    }
  }

  /**
   * Process the specified event.
   */
  public void process(AwtShellManager manager, MouseEvent event)
  {
    int x = event.getX();
    int y = event.getY();
    if (event.getID() == MouseEvent.MOUSE_ENTERED)
    {
      this.curManager = manager;
      updateMouse(x, y, false);
    }
    else if (event.getID() == MouseEvent.MOUSE_EXITED)
    {
      // Leaving a shell fires exit on the current target and clears curManager, so drag and pulse
      // updates stop until another shell is entered.
      fireDragEnterExit(null);
      // exitManager keeps the old shell so it can be repainted to erase the effect and get its
      // cursor reset.
      this.exitManager = this.curManager;
      this.curManager = null;
      this.exitManager.repaint();
      this.exitManager.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    else if (event.getID() == MouseEvent.MOUSE_DRAGGED)
    {
      if (curManager != null)
      {
        // Drag events come in the coordinates of the shell where the drag began and must be mapped
        // into curManager's coordinates.
        Point pt = translateDragToCur(x, y);
        updateMouse(pt.x, pt.y, false);
      }
    }
    else if (event.getID() == MouseEvent.MOUSE_RELEASED)
    {
      // The global drag operation is cleared before the drop, so the drop and its popup run with
      // no drag active.
      AwtShellManager.dragOperation = null;
      if (curManager != null)
      {
        Point pt = translateDragToCur(x, y);
        updateMouse(pt.x, pt.y, false);
        curManager.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        drop(event);
      }
    }
  }

  /**
   * Pulse the drag operation periodically as we
   * hover over the same drop target.
   */
  public void pulse()
  {
    // Pulse reuses the last position and sets the pulse flag in the context, so a target can act
    // on hovering.
    updateMouse(mx, my, true);
  }

  /**
   * Process the specified event.
   */
  public void process(AwtShellManager manager, KeyEvent event)
  {
    if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
      cancel();
  }

  /**
   * Update the state for the new mouse location.
   */
  private void updateMouse(int newx, int newy, boolean pulse)
  {
    this.lastx = mx;
    this.lasty = my;
    this.mx    = newx;
    this.my    = newy;
    this.pulse = pulse;
    // Repaint must come before the drop zone check, which reads mx and my, so both old and new
    // effect areas get refreshed.
    repaintDirty();
    checkDropZone();
  }

  /**
   * Repaint the drag effect where it has changed since the
   * last mouse position.
   */
  private void repaintDirty()
  {
    AwtShellManager curManager = this.curManager;
    if (curManager == null) return;

    RectGeom effect = dragRenderer.getDragEffectRectGeom();
    RectGeom r1 = new RectGeom(effect);
    RectGeom r2 = new RectGeom(effect);
    r1.translate(lastx, lasty);
    r2.translate(mx, my);
    // The dirty area is the union of the old and new effect rectangles. Example: effect 0,0,20,20,
    // last 5,5, now 10,8 gives 5,5,25,23.
    RectGeom dirty = RectGeom.bounds(r1, r2, null);
    // Clamps the origin to the shell's top left but does not reduce the width or height.
    if (dirty.x < 0) dirty.x = 0;
    if (dirty.y < 0) dirty.y = 0;
    curManager.repaint((int)dirty.x, (int)dirty.y, (int)dirty.width, (int)dirty.height);
  }

  /**
   * Find the drop target under the mouse and update the cursor.
   */
  private void checkDropZone()
  {
    AwtShellManager curManager = this.curManager;
    if (curManager == null) return;

    // No-drop is the default; it stays unless a target reports a nonzero action mask.
    Cursor cursor = DragSource.DefaultCopyNoDrop;
    try
    {
      BTransferWidget target = null;
      BWidget over = curManager.widgetAt(new javax.baja.gx.Point(mx, my), true);
      if (over instanceof BTransferWidget)
        target = (BTransferWidget)over;

      fireDragEnterExit(target);

      if (target != null)
      {
        // overActions keeps the target's accepted mask; drop and the popup read it later.
        overActions = target.dragOver(dragContext(target, actions));
        if (overActions != 0)
          cursor = DragSource.DefaultCopyDrop;
      }
    }
    catch(Exception e)
    {
      // Errors from a target are printed and the cursor is still updated.
      e.printStackTrace();
    }

    curManager.setCursor(cursor);
  }

  /**
   * Fire dragEnter or dragExit as appropriate.
   */
  private void fireDragEnterExit(BTransferWidget newOver)
  {
    BTransferWidget oldOver = this.dragOver;
    if (oldOver != newOver)
    {
      this.dragOver = newOver;

      // Exit and enter are guarded separately, so a failing exit still lets the new target get
      // enter.
      try
      {
        if (oldOver != null)
          oldOver.dragExit(dragContext(oldOver, actions));
      }
      catch(Throwable e)
      {
        e.printStackTrace();
      }

      try
      {
        if (newOver != null)
          newOver.dragEnter(dragContext(newOver, actions));
      }
      catch(Throwable e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Cancel the drag operation.
   */
  public void cancel()
  {
    AwtShellManager.dragOperation = null;
    fireDragEnterExit(null);
    if (curManager != null)
    {
      curManager.repaint();
      curManager.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Received a mouse button release, perform the drop if the
   * target accepts it, otherwise exit the target.
   */
  private void drop(MouseEvent event)
  {
    // Set even when no drop happens, so the mouse manager holds back the release.
    dragManager.mouseManager.holdRelease = true;

    if (dragOver == null) return;

    // A target that accepts nothing gets exit with action 0 instead of a drop.
    if (overActions == 0)
    {
      dragOver.dragExit(dragContext(dragOver, 0));
      return;
    }

    // if right click then show popup, otherwise just do copy
    if (event.getButton() == MouseEvent.BUTTON3)
      popupForAction();
    else
      fireDrop(dragOver, dragContext(dragOver, 16));
  }

  /**
   * Use the actions accepted by the drop target, and prompt
   * the user via a menu popup which one they want to do.
   */
  private void popupForAction()
  {
    UiLexicon lex = UiLexicon.bajaui();
    // Action -1 marks cancel; 16 is copy and 32 is move, matching the 0x10 and 0x20 masks below.
    Command cmdCopy = new PopupCommand(dragOver, lex.getText("commands.copy.label"), 16);
    Command cmdMove = new PopupCommand(dragOver, lex.getText("commands.move.label"), 32);
    Command cmdCancel = new PopupCommand(dragOver, lex.getText("action.cancel"), -1);

    // can we copy and/or move?
    if ((overActions & 0x10) == 0) cmdCopy.setEnabled(false);
    if ((overActions & 0x20) == 0) cmdMove.setEnabled(false);

    // build popup menu
    BMenu menu = new BMenu();
    menu.add("copy", cmdCopy);
    menu.add("move", cmdMove);
    menu.add("sep", new BSeparator());
    menu.add("cancel", cmdCancel);

    javax.baja.gx.Point pt = new javax.baja.gx.Point(mx, my);
    // The popup opens at the mouse position converted into the target widget's coordinates.
    curManager.shellToWidget(dragOver, pt);

    // popup
    menu.open(dragOver, pt.x, pt.y);
  }

  /**
   * Called from popupForAction as a callback when the user
   * selects a menu option to perform drop.
   */
  public void fireDrop(BTransferWidget target, int action)
  {
    fireDrop(target, dragContext(target, action));
  }

  /**
   * Call BTransferWidget.drop with the specified context.
   */
  void fireDrop(BTransferWidget target, TransferContext cx)
  {
    // Busy is always exited in finally, even when the drop throws.
    curManager.enterBusy(null);
    try
    {
      CommandArtifact art = target.drop(cx);
      // A drop that returns an artifact becomes undoable only when the target has an undo manager.
      if (art != null)
      {
        UndoManager um = target.getUndoManager();
        if (um != null) um.addArtifact(art);
      }
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      String title = UiLexicon.bajaui().getText("dialog.error");
      String msg   = UiLexicon.bajaui().getText("drop.error");
      BDialog.error(target, title, msg, e);
    }
    finally
    {
      curManager.exitBusy(null);
      curManager.repaint();
    }
  }

  /**
   * Initialize the context with the current mouse position.
   */
  private TransferContext dragContext(BTransferWidget target, int action)
  {
    // The single shared context is changed in place on each call and returned, so it must not be
    // kept across calls.
    javax.baja.gx.Point pt = new javax.baja.gx.Point(mx, my);
    curManager.shellToWidget(target, pt);
    context.setAction(action);
    context.setPosition(pt.x, pt.y);
    context.setPulse(pulse);
    return context;
  }

  /**
   * Translate a point relative to the drag manager into a point
   * relative to the current manager, using both screen locations.
   */
  private Point translateDragToCur(int x, int y)
  {
    Point pt = new Point(x, y);
    // Converts via screen coordinates. Example: drag shell at 100,100, current at 300,50, point
    // 10,10 becomes -190,60.
    Point dragLoc = dragManager.getLocationOnScreen();
    Point curLoc = curManager.getLocationOnScreen();
    pt.translate(dragLoc.x, dragLoc.y);
    pt.translate(-curLoc.x, -curLoc.y);
    return pt;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////////////////

  BTransferWidget source;
  BMouseEvent gestureEvent;
  TransferContext context;
  DragRenderer dragRenderer;
  int actions;

  AwtShellManager dragManager;
  AwtShellManager curManager;
  AwtShellManager exitManager;
  int mx, my;
  int lastx, lasty;
  boolean pulse;

  BTransferWidget dragOver;
  int overActions;


}
