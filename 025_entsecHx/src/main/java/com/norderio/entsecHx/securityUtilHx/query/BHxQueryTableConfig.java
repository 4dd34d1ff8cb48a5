package com.norderio.entsecHx.securityUtilHx.query;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BProjection;
import javax.baja.query.BProjectionColumn;
import javax.baja.query.BQuery;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The columns of a query table: one check box a column of the query's projection, checked when
 * the column is shown; saving removes the unchecked columns from the query.
 */
@NiagaraType
@NiagaraSingleton
public class BHxQueryTableConfig
  extends BHxView
{
  public static final BHxQueryTableConfig INSTANCE = new BHxQueryTableConfig();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxQueryTableConfig.class);

  protected BHxQueryTableConfig() {}

  public void write(HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    BProjectionColumn[] cols = getColumns(op);
    for (int i = 0; i < cols.length; i++)
    {
      // Every box starts checked, and browsers do not post unchecked boxes, so save sees a missing
      // value only for a box the user unchecked.
      out.w("<div><input type='checkbox' checked name='").safe(op.scope(cols[i].getName())).w("'/>")
        .safe(cols[i].getDisplayName(op)).w("</div>");
    }
  }

  public BObject save(HxOp op)
    throws Exception
  {
    BProjectionColumn[] cols = getColumns(op);
    for (int i = 0; i < cols.length; i++)
    {
      // The column is removed from the query's projection itself; saving has no undo.
      if (op.getFormValue(cols[i].getName()) == null) cols[i].getParent().asComponent().remove(cols[i].getName());
    }
    return op.get();
  }

  private static BProjectionColumn[] getColumns(HxOp op)
  {
    BObject target = op.get();
    BProjection p = target instanceof BQuery ? ((BQuery)target).getProjection() : null;
    // A target that is no query, or a query with no projection, has no columns: write shows
    // nothing and save removes nothing.
    return p == null ? new BProjectionColumn[0] : p.getProjectionColumns();
  }
}
