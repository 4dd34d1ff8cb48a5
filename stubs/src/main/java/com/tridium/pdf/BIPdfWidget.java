// Stand-in for the PDF module's widget interface (pdf module absent): the PDF form of a widget, copied from the on-screen widget.
package com.tridium.pdf;

import javax.baja.pdf.PdfOp;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public interface BIPdfWidget
  extends BInterface
{
  Type TYPE = Sys.loadType(BIPdfWidget.class);

  /** Copy what is to be printed from the on-screen widget. */
  void fromWidget(BWidget widget, PdfOp op);

  /**
   * The next page's worth of this widget, width by height points, taken out of it;
   * null when nothing is left. By default the whole widget is one page.
   */
  default BWidget getToFit(double width, double height) { return null; }
}
