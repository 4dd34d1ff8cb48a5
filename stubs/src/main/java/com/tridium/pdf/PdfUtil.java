// Stand-in for the PDF module's utilities (pdf module absent): the PDF log and the lookup of a widget's PDF form through the registry.
package com.tridium.pdf;

import java.util.logging.Logger;

import javax.baja.agent.AgentInfo;
import javax.baja.pdf.PdfOp;
import javax.baja.registry.Registry;
import javax.baja.ui.BWidget;

public final class PdfUtil
{
  private PdfUtil() {}

  public static final Logger log = Logger.getLogger("pdf");

  /**
   * The PDF form of a widget: the widget itself when it is one already, else a new instance of
   * the first PDF agent registered on its type filled by fromWidget; null when it has none.
   */
  public static BWidget getWidget(BWidget widget, PdfOp op)
  {
    if (widget instanceof BIPdfWidget || widget instanceof BIPdfAsyncWidget) return widget;
    for (AgentInfo ai : Registry.getInstance().getAgents(widget.getType()).list())
    {
      Class<?> c = ai.getAgentType().getTypeClass();
      if (!BIPdfWidget.class.isAssignableFrom(c) || !BWidget.class.isAssignableFrom(c)) continue;
      try
      {
        BIPdfWidget pdf = (BIPdfWidget)c.getDeclaredConstructor().newInstance();
        pdf.fromWidget(widget, op);
        return (BWidget)pdf;
      }
      catch (ReflectiveOperationException e)
      {
        log.warning("Cannot make " + c.getName() + ": " + e);
      }
    }
    return null;
  }
}
