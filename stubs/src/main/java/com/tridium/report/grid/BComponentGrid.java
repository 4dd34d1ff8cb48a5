// Stand-in for the report module's component grid (report core absent): rows of components (ords from the template) by columns of ords read from each row.
package com.tridium.report.grid;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.report.grid.BIGrid;
import javax.baja.report.grid.GridModel;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

@NiagaraType
@NiagaraProperty(name = "template", type = "BOrd", defaultValue = "BOrd.NULL")
@NiagaraProperty(name = "query", type = "BOrd", defaultValue = "BOrd.NULL")
public class BComponentGrid
  extends BComponent
  implements BIGrid
{
  public static final Property template = newProperty(0, BOrd.NULL, null);
  public BOrd getTemplate() { return (BOrd)get(template); }
  public void setTemplate(BOrd v) { set(template, v, null); }

  public static final Property query = newProperty(0, BOrd.NULL, null);
  public BOrd getQuery() { return (BOrd)get(query); }
  public void setQuery(BOrd v) { set(query, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentGrid.class);

  public BCompGridColumn[] getColumns() { return getChildren(BCompGridColumn.class); }
  public BCompGridRow[] getRows() { return getChildren(BCompGridRow.class); }

  /** Each row's ord resolves (against the template, else base) to its component; each column's ord resolves against that. */
  public GridModel resolve(BObject base, Context cx)
  {
    BObject against = base;
    if (!getTemplate().isNull())
    {
      try { against = getTemplate().resolve(base).get(); }
      catch (Exception e) { against = base; }
    }
    BCompGridColumn[] cols = getColumns();
    List<BComponent> comps = new ArrayList<>();
    for (BCompGridRow row : getRows())
    {
      try
      {
        BObject o = row.getOrd().resolve(against).get();
        if (o instanceof BComponent) comps.add((BComponent)o);
      }
      catch (Exception e)
      {
        // a row that does not resolve is left out
      }
    }
    return new Model(cols, comps.toArray(new BComponent[0]));
  }

  static final class Model
    implements GridModel
  {
    Model(BCompGridColumn[] cols, BComponent[] rows) { this.cols = cols; this.rows = rows; }

    public int getRowCount() { return rows.length; }
    public int getColumnCount() { return cols.length; }
    public String getColumnName(int col)
    {
      String n = cols[col].getDisplayName();
      return n.isEmpty() ? cols[col].getOrd().toString() : n;
    }
    public BObject getObjectAt(int row, int col)
    {
      try { return cols[col].getOrd().resolve(rows[row]).get(); }
      catch (Exception e) { return null; }
    }
    public BFormat getColumnFormat(int col)
    {
      BFormat f = cols[col].getFormat();
      return f == null || f.getFormat().isEmpty() ? null : f;
    }
    public BComponent[] getComponents() { return rows.clone(); }

    private final BCompGridColumn[] cols;
    private final BComponent[] rows;
  }
}
