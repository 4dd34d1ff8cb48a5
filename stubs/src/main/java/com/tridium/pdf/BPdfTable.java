// Stand-in for the PDF module's table (pdf module absent): a table's header and rows written as text, split into pages by rows.
package com.tridium.pdf;

import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.pdf.PdfOp;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;

@NiagaraType(agent = @AgentOn(types = "bajaui:Table"))
public class BPdfTable
  extends BTable
  implements BIPdfWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPdfTable.class);

  public void fromWidget(BWidget w, PdfOp op)
  {
    TableModel m = ((BTable)w).getModel();
    setModel(new SourceTableModel(this, m, 0, m.getRowCount()));
  }

  public void computePreferredSize()
  {
    double w = 0;
    for (double cw : columnWidths()) w += cw;
    setPreferredSize(w, (getModel().getRowCount() + 1) * rowHeight());
  }

  /** The rows that fit in height under the header, taken out of this table; null when none fit or none are left. */
  public BWidget getToFit(double width, double height)
  {
    SourceTableModel m = sourceModel();
    int n = Math.min((int)(height / rowHeight()) - 1, m.end - m.start);
    if (n < 1) return null;
    BPdfTable part = new BPdfTable();
    part.setModel(new SourceTableModel(part, m.source, m.start, m.start + n));
    m.start += n;
    part.computePreferredSize();
    return part;
  }

  public void paint(Graphics g)
  {
    TableModel m = getModel();
    double[] cw = columnWidths();
    double rh = rowHeight();
    g.setFont(FONT);
    g.setBrush(BColor.black);
    double x = 0;
    for (int c = 0; c < cw.length; x += cw[c++])
      g.drawString(m.getColumnName(c), x + PAD, rh - PAD);
    g.strokeLine(0, rh, x, rh);
    for (int r = 0; r < m.getRowCount(); r++)
    {
      x = 0;
      for (int c = 0; c < cw.length; x += cw[c++])
        g.drawString(text(m.getValueAt(r, c)), x + PAD, (r + 2) * rh - PAD);
    }
  }

  private double[] columnWidths()
  {
    TableModel m = getModel();
    double[] w = new double[m.getColumnCount()];
    for (int c = 0; c < w.length; c++)
    {
      w[c] = FONT.width(m.getColumnName(c));
      for (int r = 0; r < m.getRowCount(); r++) w[c] = Math.max(w[c], FONT.width(text(m.getValueAt(r, c))));
      w[c] += 2 * PAD;
    }
    return w;
  }

  private SourceTableModel sourceModel()
  {
    if (!(getModel() instanceof SourceTableModel))
      setModel(new SourceTableModel(this, getModel(), 0, getModel().getRowCount()));
    return (SourceTableModel)getModel();
  }

  private static double rowHeight() { return FONT.getHeight() + 2 * PAD; }

  private static String text(Object v)
  {
    if (v == null) return "";
    return v instanceof BObject ? ((BObject)v).toString(null) : String.valueOf(v);
  }

  /** Rows start (inclusive) to end (exclusive) of a source model. */
  public static class SourceTableModel
    extends TableModel
  {
    public SourceTableModel(BPdfTable table, TableModel source, int start, int end)
    {
      this.source = source;
      this.start = start;
      this.end = end;
    }

    public int getRowCount() { return end - start; }
    public int getColumnCount() { return source.getColumnCount(); }
    public String getColumnName(int col) { return source.getColumnName(col); }
    public Object getValueAt(int row, int col) { return source.getValueAt(start + row, col); }

    final TableModel source;
    int start;
    final int end;
  }

  static final BFont FONT = BFont.make("9pt SansSerif");
  static final double PAD = 2;
}
