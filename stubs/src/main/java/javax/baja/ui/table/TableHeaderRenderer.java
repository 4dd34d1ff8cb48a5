// Stand-in for the UI table module's header renderer (module absent): the colours of a column header; painting is the renderer's.
package javax.baja.ui.table;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;

public class TableHeaderRenderer
{
  public BBrush getForeground(Header header) { return BColor.black.toBrush(); }
  public BBrush getBackground(Header header) { return BColor.white.toBrush(); }

  public static class Header
  {
    public Header(int column, String text) { this.column = column; this.text = text; }
    public final int column;
    public final String text;
  }
}
