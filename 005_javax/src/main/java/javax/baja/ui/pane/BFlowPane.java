package javax.baja.ui.pane;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;

/**
 * BFlowPane lays its children out left to right at their preferred
 * size, 4 pixels apart, wrapping to a new row when the width runs out.
 * Each row is aligned by align; fill stretches the last child.
 */
@NiagaraType
@NiagaraProperty(name = "align", type = "BHalign", defaultValue = "BHalign.center")
public class BFlowPane
  extends BPane
{
  public static final Property align = newProperty(0, BHalign.center, null);
  public void setAlign(BHalign v) { set(align, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFlowPane.class);

  public BFlowPane() {}

  public BFlowPane(BHalign align) { setAlign(align); }

  /** Children kept hgap apart in a row, the rows vgap apart. */
  public BFlowPane(BHalign align, int hgap, int vgap)
  {
    setAlign(align);
    this.hgap = hgap;
    this.vgap = vgap;
  }

  /**
   * The width the child is given in this pane: its preferred width.
   */
  public double getPreferredWidth(BWidget child)
  {
    // Recomputes the child's size before reading it.
    child.computePreferredSize();
    return child.getPreferredWidth();
  }

  public void computePreferredSize()
  {
    double w = 0, h = 0;
    for (BWidget k : getChildWidgets())
    {
      k.computePreferredSize();
      // Sizes as one row. A gap is added only once the width is nonzero, so zero-width leading
      // children add no gap.
      w += (w > 0 ? hgap : 0) + k.getPreferredWidth();
      h = Math.max(h, k.getPreferredHeight());
    }
    setPreferredSize(w, h);
  }

  public void doLayout(BWidget[] kids)
  {
    double width = getWidth();
    int start = 0;
    double y = 0;
    while (start < kids.length)
    {
      double rowW = 0, rowH = 0;
      int end = start;
      while (end < kids.length)
      {
        kids[end].computePreferredSize();
        double kw = kids[end].getPreferredWidth();
        // The first child of a row is always placed, even if wider than the pane. So every row
        // takes at least one child and the loop always ends.
        if (end > start && rowW + hgap + kw > width) break;
        rowW += (end > start ? hgap : 0) + kw;
        rowH = Math.max(rowH, kids[end].getPreferredHeight());
        end++;
      }
      int a = getInt(align);
      // Width 100 with a row of 60 starts center at 20 and right at 40. Left and fill start at 0.
      double x = a == BHalign.CENTER ? (width - rowW) / 2 : a == BHalign.RIGHT ? width - rowW : 0;
      for (int i = start; i < end; ++i)
      {
        double kw = kids[i].getPreferredWidth();
        // Fill widens only the row's last child by the leftover, e.g. 40 for width 100 and row 60.
        if (a == BHalign.FILL && i == end - 1) kw += Math.max(0, width - rowW);
        // Every child in a row gets the row's full height.
        kids[i].setBounds(x, y, kw, rowH);
        x += kw + hgap;
      }
      y += rowH + vgap;
      start = end;
    }
  }

  /**
   * Default gap between children and between rows.
   */
  private static final double GAP = 4;
  private double hgap = GAP;
  private double vgap = GAP;
}
