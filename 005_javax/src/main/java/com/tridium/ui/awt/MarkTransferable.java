package com.tridium.ui.awt;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.baja.space.Mark;

/**
 * MarkTransferable carries a mark of components through AWT drag and drop.
 */
public class MarkTransferable
  implements Transferable
{
  public MarkTransferable(Mark mark, DataFlavor flavor)
  {
    this.mark = mark;
    this.flavor = flavor;
  }

  /**
   * Only the one flavor is offered. A new array is made on each call, so callers can't change the
   * flavor kept here.
   */
  public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { flavor }; }

  public boolean isDataFlavorSupported(DataFlavor f) { return flavor.equals(f); }

  public Object getTransferData(DataFlavor f)
    throws UnsupportedFlavorException
  {
    // Any other flavor throws, as the Transferable contract requires.
    if (!isDataFlavorSupported(f)) throw new UnsupportedFlavorException(f);
    // Returns the mark it was given.
    return mark;
  }

  private final Mark mark;
  private final DataFlavor flavor;
}
