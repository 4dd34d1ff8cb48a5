package com.tridium.ui.awt;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.baja.gx.Graphics;

/**
 * DragOperation follows a drag from its gesture to the drop; the last
 * one started is kept for the drop menu's commands.
 */
public abstract class DragOperation
{
  /**
   * Every operation becomes the last one as it is made, before its drag has finished.
   */
  protected DragOperation() { last = this; }

  /**
   * This is null before any drag is started. The shown code replaces it but never clears it.
   */
  public static DragOperation getLast() { return last; }

  public abstract void paintDragEffect(AwtShellManager manager, Graphics g);
  public abstract void process(AwtShellManager manager, MouseEvent event);
  public abstract void process(AwtShellManager manager, KeyEvent event);
  public abstract void pulse();
  public abstract void cancel();

  private static DragOperation last;
}
