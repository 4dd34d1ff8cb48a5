package com.tridium.ui.awt;

import java.awt.Cursor;

import javax.baja.ui.MouseCursor;

/**
 * NMouseCursor is a mouse cursor backed by an AWT cursor.
 */
public class NMouseCursor
  implements MouseCursor
{
  public NMouseCursor(Cursor cursor) { this.cursor = cursor; }

  /**
   * The AWT cursor shown when this cursor is set.
   */
  private final Cursor cursor;
}
