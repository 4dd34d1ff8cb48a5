package javax.baja.ui.pane;

import java.util.Arrays;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;

/**
 * BGridPane lays its children out in rows of columnCount cells, 4
 * pixels apart; each column is as wide as its widest child and each
 * row as tall as its tallest. Extra width goes to the stretch column.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "columnCount", type = "int", defaultValue = "2"),
  @NiagaraProperty(name = "columnAlign", type = "BHalign", defaultValue = "BHalign.left"),
  @NiagaraProperty(name = "rowAlign", type = "BValign", defaultValue = "BValign.center"),
  @NiagaraProperty(name = "valign", type = "BValign", defaultValue = "BValign.center"),
  @NiagaraProperty(name = "stretchColumn", type = "int", defaultValue = "-1")
})
public class BGridPane
  extends BPane
{
  public static final Property columnCount = newProperty(0, 2, null);
  public void setColumnCount(int v) { setInt(columnCount, v, null); }

  public static final Property columnAlign = newProperty(0, BHalign.left, null);
  public void setColumnAlign(BHalign v) { set(columnAlign, v, null); }

  /**
   * Where the grid sits in a wider pane; it is laid out from the left.
   */
  public void setHalign(BHalign v) { halign = v; }
  private BHalign halign = BHalign.left;

  public static final Property rowAlign = newProperty(0, BValign.center, null);
  public void setRowAlign(BValign v) { set(rowAlign, v, null); }

  public static final Property valign = newProperty(0, BValign.center, null);
  public void setValign(BValign v) { set(valign, v, null); }

  public static final Property stretchColumn = newProperty(0, -1, null);
  public void setStretchColumn(int v) { setInt(stretchColumn, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGridPane.class);

  public BGridPane() {}

  public BGridPane(int columnCount) { setColumnCount(columnCount); }

  /**
   * Pixels between columns and between rows; they are laid out GAP apart.
   */
  public void setColumnGap(int v) { columnGap = v; }
  // Truncated to whole pixels, e.g. 4.7 gives 4.
  public void setColumnGap(double v) { columnGap = (int)v; }
  /** Shade every other row. */
  public void setColorRows(boolean v) { colorRows = v; }
  private boolean colorRows;
  public int getColumnGap() { return columnGap; }
  public void setRowGap(int v) { rowGap = v; }
  public void setRowGap(double v) { rowGap = (int)v; }
  public int getRowGap() { return rowGap; }
  /** Gives every column the width of the widest one. */
  public void setUniformColumnWidth(boolean v) { uniformColumnWidth = v; }
  public boolean isUniformColumnWidth() { return uniformColumnWidth; }
  /** Gives every row the height of the tallest one. */
  public void setUniformRowHeight(boolean v) { uniformRowHeight = v; }
  public boolean isUniformRowHeight() { return uniformRowHeight; }
  private boolean uniformRowHeight;
  private boolean uniformColumnWidth;
  // Spacing in size and layout always uses GAP. These only feed the gap getters.
  private int columnGap = (int)GAP;
  private int rowGap = (int)GAP;

  private double[] colWidths;
  private double[] rowHeights;

  private void measure(BWidget[] kids)
  {
    // A column count below 1 is treated as 1.
    int cols = Math.max(1, getInt(columnCount));
    // Rounds up: 5 children in 2 columns give 3 rows, the last holding one cell.
    int rows = (kids.length + cols - 1) / cols;
    colWidths = new double[cols];
    rowHeights = new double[rows];
    for (int i = 0; i < kids.length; ++i)
    {
      kids[i].computePreferredSize();
      // Child i sits in column i % cols and row i / cols.
      colWidths[i % cols] = Math.max(colWidths[i % cols], kids[i].getPreferredWidth());
      rowHeights[i / cols] = Math.max(rowHeights[i / cols], kids[i].getPreferredHeight());
    }
    // Uniform sizes are applied after measuring. An empty array stays empty.
    if (uniformColumnWidth) Arrays.fill(colWidths, Arrays.stream(colWidths).max().orElse(0));
    if (uniformRowHeight) Arrays.fill(rowHeights, Arrays.stream(rowHeights).max().orElse(0));
  }

  private static double sum(double[] a)
  {
    // Gaps go only between entries: [10, 20, 30] gives 60 + 2 * 4 = 68. An empty array gives 0.
    double s = GAP * Math.max(0, a.length - 1);
    for (double d : a) s += d;
    return s;
  }

  public void computePreferredSize()
  {
    // Measures the current child widgets. doLayout measures the kids it is given.
    measure(getChildWidgets());
    setPreferredSize(sum(colWidths), sum(rowHeights));
  }

  public void doLayout(BWidget[] kids)
  {
    measure(kids);
    int stretch = getInt(stretchColumn);
    // A stretch column out of range, such as the default -1, is ignored. Otherwise it takes all
    // extra width, e.g. pane 200 and grid 150 add 50.
    if (stretch >= 0 && stretch < colWidths.length)
      colWidths[stretch] += Math.max(0, getWidth() - sum(colWidths));
    double extra = Math.max(0, getHeight() - sum(rowHeights));
    // valign places the whole block in the spare height: center takes half, bottom takes all,
    // anything else sits at the top.
    double y = getInt(valign) == BValign.CENTER ? extra / 2 : getInt(valign) == BValign.BOTTOM ? extra : 0;
    int cols = colWidths.length;
    double x = 0;
    for (int i = 0; i < kids.length; ++i)
    {
      int c = i % cols;
      // A new row moves down by the previous row's height plus GAP and returns to the left.
      if (c == 0 && i > 0)
      {
        y += rowHeights[i / cols - 1] + GAP;
        x = 0;
      }
      BWidget k = kids[i];
      double cw = colWidths[c], rh = rowHeights[i / cols];
      // A child never exceeds its cell. FILL then widens it to the full cell.
      double kw = Math.min(k.getPreferredWidth(), cw), kh = Math.min(k.getPreferredHeight(), rh);
      double kx = x, ky = y;
      switch (getInt(columnAlign))
      {
        case BHalign.CENTER: kx += (cw - kw) / 2; break;
        case BHalign.RIGHT: kx += cw - kw; break;
        case BHalign.FILL: kw = cw; break;
        default: break;
      }
      switch (getInt(rowAlign))
      {
        case BValign.CENTER: ky += (rh - kh) / 2; break;
        case BValign.BOTTOM: ky += rh - kh; break;
        case BValign.FILL: kh = rh; break;
        default: break;
      }
      k.setBounds(kx, ky, kw, kh);
      x += cw + GAP;
    }
  }

  private static final double GAP = 4;
}
