/*
 * Exports a web widget to PDF, acting as an agent on IJavaScriptToPdf. export takes the widget
 * from the op. When attemptNativePdfExport is true and the browser reports support, it hands the
 * op to the browser's native export. Otherwise it builds a PdfDocument sized from the op and
 * renders through a new BPdfWebWidget. exportPdf copies the widget, sizes the copy to the page's
 * printable area and refreshes its bindings. It then gives the copy to the pdf widget, starts one
 * page, waits for asynchronous initialization, optionally sleeps, paints and ends the document.
 * Cleanup always runs afterwards.
 */
package com.tridium.workbench.web.browser.pdf;

import com.tridium.pdf.BIPdfAsyncWidget;
import com.tridium.pdf.gx.PdfDocument;
import com.tridium.workbench.shell.BViewTab;
import com.tridium.workbench.web.browser.BWebBrowser;
import com.tridium.workbench.web.browser.BWebWidget;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.Graphics;
import javax.baja.gx.Insets;
import javax.baja.gx.RectGeom;
import javax.baja.gx.Size;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.pdf.BPdfExporter;
import javax.baja.pdf.PdfOp;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BLayout;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BIWbViewExporter;
import javax.baja.workbench.view.BWbViewBinding;

/**
 * BWebWidgetToPdf is the Agent on IJavaScriptToPdf that exports
 * a BWebWidget to an Adobe PDF file.
 *
 */
@NiagaraType(
   agent = @AgentOn(
      types = { "web:IJavaScriptToPdf" }
   )
)
@NiagaraProperties({
   // The trueText and falseText facets show this boolean with the lexicon's yes and no labels.
   @NiagaraProperty(
      name = "attemptNativePdfExport",
      type = "boolean",
      flags = 0,
      defaultValue = "true",
      facets = {
         @Facet(
            name = "BFacets.TRUE_TEXT",
            value = "BString.make(\"%lexicon(bajaui:dialog.yes)%\")"
         ),
         @Facet(
            name = "BFacets.FALSE_TEXT",
            value = "BString.make(\"%lexicon(bajaui:dialog.no)%\")"
         )
      }
   ),
   @NiagaraProperty(
      name = "delay",
      type = "BRelTime",
      flags = 0,
      defaultValue = "BRelTime.make(BIPdfAsyncWidget.POST_INITIALIZE_DELAY_TIME)",
      facets = {
         @Facet(
            name = "BFacets.MIN",
            value = "BRelTime.makeSeconds(0)"
         ),
         @Facet(
            name = "BFacets.MAX",
            value = "BRelTime.makeSeconds(60)"
         )
      }
   )
})
public final class BWebWidgetToPdf
   extends BPdfExporter
   implements BIWbViewExporter
{
  // ------------------------------------------------------------------------
  // Properties
  // ------------------------------------------------------------------------
  /**
   * True to enable use of native PDF export (if supported by the
   * platform).
   */
  public static final Property attemptNativePdfExport = newProperty(0, true,
    BFacets.make(BFacets.make("trueText", BString.make("%lexicon(bajaui:dialog.yes)%")),
             BFacets.make("falseText", BString.make("%lexicon(bajaui:dialog.no)%"))));
  public boolean getAttemptNativePdfExport() { return getBoolean(attemptNativePdfExport); }
  public void setAttemptNativePdfExport(boolean v) { setBoolean(attemptNativePdfExport, v, null); }

  /**
   * Time allowed for any web classes to initialize/pre-load,
   * between 0 and 60 seconds.
   */
  public static final Property delay = newProperty(0,
      BRelTime.make(BIPdfAsyncWidget.POST_INITIALIZE_DELAY_TIME),
      BFacets.make(BFacets.make(BFacets.MIN, BRelTime.makeSeconds(0)),
                   BFacets.make(BFacets.MAX, BRelTime.makeSeconds(60))));
  public BRelTime getDelay() { return (BRelTime) get(delay); }
  public void setDelay(BRelTime v) { set(delay, v, null); }
//endregion Property "delay"

//region Type
  @Override
  public Type getType() { return TYPE; }
  // getType returns this type, which is loaded once for the class.
  public static final Type TYPE = Sys.loadType(BWebWidgetToPdf.class);
//endregion Type

  // ------------------------------------------------------------------------
  // BPdfExporter
  // ------------------------------------------------------------------------
  /**
   * @see BPdfExporter#export(PdfOp)
   */
  @Override
  public void export(PdfOp op) throws Exception {
    // The op's object must be a BWebWidget, or the cast throws ClassCastException.
    final BWebWidget ww = (BWebWidget) op.get();
    final BWebBrowser browser = ww.getBrowser();

    // If native export is enabled and the browser supports it, use it.
    if (getAttemptNativePdfExport() && browser.supportsNativePdfExport()) {
      // On this path the browser writes the PDF itself, and no PdfDocument is created here.
      browser.exportToNativePdf(op);
    }
    else {
      // Otherwise paint a copy of the widget into a PdfDocument.
      PdfDocument doc =
        new PdfDocument(op.getOutputStream(), op.getWidth(), op.getHeight());
      // A fresh pdf widget is used for each export, and the post-initialize sleep is requested.
      BIPdfAsyncWidget pdf = new BPdfWebWidget();
      exportPdf(op, pdf, doc, true);
    }
  }
  
  // ------------------------------------------------------------------------
  // custom
  // ------------------------------------------------------------------------
  public void exportPdf(PdfOp op, final BIPdfAsyncWidget pdf,
                        final PdfDocument doc, boolean runAsyncDelay)
    throws Exception
  {
    Size   size   = doc.getPageSize();
    Insets m      = doc.getMargins();
    double x      = m.left;
    double y      = m.top;
    // For example, a 612 by 792 page with 36 margins on every side gives x 36, y 36, w 540 and h
    // 720.
    double w      = size.width  - (m.left + m.right);
    double h      = size.height - (m.top  + m.bottom);
    new RectGeom(x,y,w,h);

    BWebWidget ww = (BWebWidget) op.get();
    // Layout, size and bindings are changed on this copy, leaving the displayed widget as it is.
    BWebWidget copyWw = (BWebWidget) ww.newCopy(true);
    // The copy is laid out at the origin; the later translate moves it onto the page margins.
    copyWw.setLayout(BLayout.makeAbs(0, 0, w, h));
    copyWw.setPreferredSize(w, h);

    // When the BWebWidget is in a BViewTab, bind the copy to the
    // shell's active ord.
    BWidget  parentWidget = ww.getParentWidget();
    if (parentWidget != null && parentWidget instanceof BViewTab) {
      BWbShell shell = ww.getWbShell();
      BWbViewBinding binding = new BWbViewBinding();
      binding.setOrd(shell.getActiveOrd());
      // The shell's active ord target is passed through fw with code 303, the same call used for
      // copied bindings below.
      binding.fw(303, shell.getActiveOrdTarget(), null, null, null);
      copyWw.add(null, binding);
      fireBindingUpdated(binding);
    }
    else {
      // Find bound properties on orig BWebWidget and fire them on the copy
      for( BBinding binding : ww.getBindings() )
      {
        // Only bound bindings are carried over. The copy's binding is found by the same slot name,
        // and a missing one is skipped.
        if( binding.isBound() )
        {
          BBinding copyBinding = (BBinding)copyWw.get( binding.getName() );
          if( copyBinding != null )
          {
            copyBinding.fw(303, binding.getTarget(), null, null, null);
            fireBindingUpdated(copyBinding);
          }
        }
      }
    }

    // Hand the copied widget to the pdf widget
    pdf.fromWidget(copyWw, op);
    // The document must be started before a page is added and its graphics are taken.
    doc.start();

    doc.addNewPage();
    Graphics g = doc.getGraphics();
    g.translate(x,y);
    // If initialization is not done within ASYNC_WAIT_TIME milliseconds, get throws
    // TimeoutException, so paint and doc.end are skipped. The finally block still cleans up, and
    // the exception propagates.
    try {
      // Waits at most ASYNC_WAIT_TIME for initialization
      pdf.initializeAsync().get(BIPdfAsyncWidget.ASYNC_WAIT_TIME, TimeUnit.MILLISECONDS);
      // extra wait after initialization before painting
      if (runAsyncDelay){
        // The sleep uses the POST_INITIALIZE_DELAY_TIME constant, and any interruption is ignored.
        try { Thread.sleep(BIPdfAsyncWidget.POST_INITIALIZE_DELAY_TIME); }catch(Exception e){}
      }
      ((BWidget)pdf).paint(g);
      // The document is ended after this single page.
      doc.end();
    }
    finally {
      // Always clean up, whether or not initialization succeeded.
      pdf.cleanupAsync().get(BIPdfAsyncWidget.ASYNC_WAIT_TIME, TimeUnit.MILLISECONDS);
    }
  }

  // Each callback group has its own try, so a failure in the first does not stop bindingsChanged.
  // Failures are logged as warnings and never rethrown.
  private static void fireBindingUpdated(BBinding binding)
  {
    try
    {
      binding.targetChanged();
      binding.fireTargetChanged(null);
    }
    catch (Exception err) {LOG.log(Level.WARNING, "Firing binding changed callbacks", err);}
    // bindingsChanged is called on the widget the binding belongs to, which here is the copy.
    try  { binding.getWidget().bindingsChanged(); }
    catch (Exception err) {LOG.log(Level.WARNING, "Firing widget bindings changed callbacks", err);}
  }

  private static final Logger LOG = Logger.getLogger("webWidgetToPdf");
}
