// Stand-in for the report module's grid model (report core absent): values in rows and named, formatted columns.
package javax.baja.report.grid;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.util.BFormat;

public interface GridModel
{
  int getRowCount();
  int getColumnCount();
  String getColumnName(int col);
  /** The value at the cell, null when it does not resolve. */
  BObject getObjectAt(int row, int col);
  /** The column's format, null for none. */
  BFormat getColumnFormat(int col);
  /** The components the grid's values come from. */
  BComponent[] getComponents();
}
