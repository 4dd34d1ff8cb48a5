// Stand-in for the PDF module's flow pane (pdf module absent): widgets stacked top to bottom, split into pages.
package com.tridium.pdf;

import java.util.ArrayList;
import java.util.List;

import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.pdf.PdfOp;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.table.BTable;

@NiagaraType
public class BPdfFlowPane
  extends BFlowPane
  implements BIPdfWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPdfFlowPane.class);

  public BPdfFlowPane() { super(BHalign.left); }

  /** Holds the PDF form of each child of the widget. */
  public void fromWidget(BWidget widget, PdfOp op)
  {
    for (BWidget kid : widget.getChildWidgets())
    {
      BWidget pw = PdfUtil.getWidget(kid, op);
      add(null, pw == null || pw == kid ? (BWidget)kid.newCopy(true) : pw);
    }
    setupPane();
  }

  /** Turns plain tables into PDF tables and lays the children out top to bottom. */
  public void setupPane()
  {
    List<BWidget> kids = new ArrayList<>();
    for (BWidget kid : getChildWidgets()) kids.add(kid);
    for (BWidget kid : kids)
    {
      if (kid instanceof BTable && !(kid instanceof BIPdfWidget))
      {
        remove(kid);
        BPdfTable t = new BPdfTable();
        t.fromWidget(kid, null);
        add(null, t);
      }
      else
      {
        remove(kid);
        add(null, kid);
      }
    }
    computePreferredSize();
    setBounds(getX(), getY(), getPreferredWidth(), getPreferredHeight());
  }

  public void computePreferredSize()
  {
    double w = 0, h = 0;
    for (BWidget k : getChildWidgets())
    {
      k.computePreferredSize();
      w = Math.max(w, k.getPreferredWidth());
      h += (h > 0 ? GAP : 0) + k.getPreferredHeight();
    }
    setPreferredSize(w, h);
  }

  public void doLayout(BWidget[] kids)
  {
    double y = 0;
    for (BWidget k : kids)
    {
      k.computePreferredSize();
      k.setBounds(0, y, Math.max(k.getPreferredWidth(), getWidth()), k.getPreferredHeight());
      y += k.getPreferredHeight() + GAP;
    }
  }

  /** Moves the children that fit in width by height into a new pane; a table too long for the rest of the page is split. */
  public BWidget getToFit(double width, double height)
  {
    BWidget[] kids = getChildWidgets();
    if (kids.length == 0) return null;
    BPdfFlowPane page = new BPdfFlowPane();
    double y = 0;
    for (BWidget kid : kids)
    {
      kid.computePreferredSize();
      double h = kid.getPreferredHeight();
      if (y + h <= height)
      {
        remove(kid);
        page.add(null, kid);
        y += h + GAP;
        continue;
      }
      if (kid instanceof BIPdfWidget)
      {
        BWidget part = ((BIPdfWidget)kid).getToFit(width, height - y);
        if (part != null) page.add(null, part);
      }
      if (page.getChildWidgets().length == 0)
      {
        remove(kid);
        page.add(null, kid);
      }
      break;
    }
    page.computePreferredSize();
    page.setBounds(0, 0, width, page.getPreferredHeight());
    return page;
  }

  /** Labels are written as text in their font; other children paint themselves. */
  public void paintChild(Graphics g, BWidget child)
  {
    if (!(child instanceof BLabel))
    {
      super.paintChild(g, child);
      return;
    }
    BLabel label = (BLabel)child;
    BFont font = label.getFont() == null || label.getFont().isNull() ? DEFAULT_FONT : label.getFont();
    g.push();
    try
    {
      g.translate(child.getX(), child.getY());
      g.setFont(font);
      g.drawString(label.getText(), 0, font.getHeight() * 0.8);
    }
    finally
    {
      g.pop();
    }
  }

  static final BFont DEFAULT_FONT = BFont.make("10pt SansSerif");
  static final double GAP = 2;
}
