package com.tridium.workbench.web.browser.pdf;

import com.tridium.pdf.BIPdfAsyncWidget;
import com.tridium.workbench.web.browser.BWebWidget;

import java.util.concurrent.CompletableFuture;

import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.pdf.PdfOp;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BPdfWebWidget holds the copy of a web widget that is painted into a PDF page: it starts the
 * widget's page, lets it load, then paints it.
 */
@NiagaraType
public class BPdfWebWidget
  extends BWidget
  implements BIPdfAsyncWidget
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPdfWebWidget.class);

  public void fromWidget(BWidget widget, PdfOp op)
  {
    // Only a BWebWidget is accepted; any other widget fails this cast. The PDF copy takes the op's
    // width and height as its preferred size.
    this.widget = (BWebWidget)widget;
    setPreferredSize(op.getWidth(), op.getHeight());
  }

  /** Registers the page's functions; done once the widget's interop is up. */
  public CompletableFuture<Void> initializeAsync()
  {
    // Runs on the common fork-join pool, off the caller's thread.
    return CompletableFuture.runAsync(() -> widget.interop());
  }

  public CompletableFuture<Void> cleanupAsync()
  {
    return CompletableFuture.runAsync(() -> widget.onUxWidgetDeactivated());
  }

  public BWebWidget getWidget() { return widget; }

  @Override
  public void paint(Graphics g)
  {
    // Before fromWidget there is nothing to paint.
    if (widget == null) return;
    // The widget is laid out at the origin at its own preferred size just before each paint.
    widget.setBounds(0, 0, widget.getPreferredWidth(), widget.getPreferredHeight());
    widget.paint(g);
  }

  private BWebWidget widget;
}
