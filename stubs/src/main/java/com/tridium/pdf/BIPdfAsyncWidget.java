// Stand-in for the PDF module's asynchronous widget (pdf module absent): a widget that loads itself before it is painted into a PDF.
package com.tridium.pdf;

import java.util.concurrent.CompletableFuture;

import javax.baja.pdf.PdfOp;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public interface BIPdfAsyncWidget
  extends BInterface
{
  Type TYPE = Sys.loadType(BIPdfAsyncWidget.class);

  /** Longest wait, in milliseconds, for initializeAsync and cleanupAsync. */
  long ASYNC_WAIT_TIME = 60000L;
  /** Wait, in milliseconds, after initialization before painting. */
  long POST_INITIALIZE_DELAY_TIME = 1000L;

  void fromWidget(BWidget widget, PdfOp op);
  CompletableFuture<Void> initializeAsync();
  CompletableFuture<Void> cleanupAsync();
}
