package com.tridium.ui;

import static org.junit.Assert.*;

import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;

import org.junit.BeforeClass;
import org.junit.Test;

public class BOptionDialogTest
{
  /**
   * Set before any widget is made, so the dialog runs in the NullUiEnv checked below.
   */
  @BeforeClass
  public static void headless() { System.setProperty("java.awt.headless", "true"); }

  /**
   * A release at (1,1) inside the widget is enough to act as a click.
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
    // For YES_NO, the two buttons share a width and a row, 4 pixels apart; OK takes no width and
    // Cancel is hidden.
    assertEquals(yes.getWidth(), no.getWidth(), 0);
    assertEquals(yes.getY(), no.getY(), 0);
    assertEquals(yes.getX() + yes.getWidth() + 4, no.getX(), 0);
    assertEquals(0, dlg.getOkButton().getWidth(), 0);
    assertFalse(dlg.getCancelButton().isVisible());

    double collapsed = dlg.getHeight();
    // Details text was given, so the details button grows the dialog without closing it.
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
    // Closing the window with no button picks NO for YES_NO.
    dlg.windowClosing(null);
    assertEquals(BDialog.NO, dlg.getResult());
    // Without details text there is no details button.
    assertFalse(dlg.getDetailsButton().isVisible());
    // headless, a modal option dialog returns at once without an answer
    assertEquals(0, BDialog.open(null, "t", "q", BDialog.OK_CANCEL));
  }
}
