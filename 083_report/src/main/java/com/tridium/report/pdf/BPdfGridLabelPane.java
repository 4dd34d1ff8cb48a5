/*
 * Builds a PDF counterpart of a grid label pane by copying state from the on-screen widget.
 * fromWidget shares the source's grid reference and copies the frozen properties this pane also
 * has, except content, so the PDF pane keeps its own content slot.
 */
package com.tridium.report.pdf;

import com.tridium.pdf.BIPdfWidget;
import com.tridium.report.grid.ui.BGridLabelPane;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.pdf.PdfOp;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

@NiagaraType(agent = @AgentOn( types = "report:GridLabelPane"))
public class BPdfGridLabelPane extends BGridLabelPane
  implements BIPdfWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPdfGridLabelPane.class);

  @Override
  public void fromWidget(BWidget w, PdfOp op)
  {
    BGridLabelPane widget = (BGridLabelPane)w;
    this.grid = widget.grid;
    SlotCursor<Property> sc = w.getProperties();
    while(sc.next())
    {
      Property p = sc.property();
      // The non-null check limits copying to property names that resolve on this instance.
      if (p.isFrozen() && get(p.getName()) != null &&
        !p.getName().equals("content"))
      {
        set(p.getName(), w.get(p));
      }
    }
  }
}
