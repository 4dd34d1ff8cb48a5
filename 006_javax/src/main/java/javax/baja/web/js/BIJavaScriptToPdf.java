package javax.baja.web.js;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIJavaScriptToPdf is a widget that shows a JavaScript widget and can be
 * exported to PDF: its PDF exporters are agents on this type.
 */
@NiagaraType
public interface BIJavaScriptToPdf
  extends BInterface
{
  /**
   * The type that the PDF exporter agents are found on; it declares no methods.
   */
  public static final Type TYPE = Sys.loadType(BIJavaScriptToPdf.class);
}
