// Stand-in for the Hx manager framework's view (hx module absent): writes an Hx manager's model as an html table.
package javax.baja.hx.mgr;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BHxAbstractManager
  extends BHxView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxAbstractManager.class);

  protected abstract HxMgrModel makeModel();

  /** A table: the title, a header row of the column names, then a row for each row component; then the command buttons. */
  public void write(HxOp op) throws Exception
  {
    HxMgrModel model = makeModel();
    model.op = new MgrOp(op);
    HtmlWriter out = op.getHtmlWriter();
    HxMgrColumn[] cols = model.getColumns();
    out.w("<table class='mgr'><caption>").safe(model.getTableTitle()).w("</caption>\n<tr>");
    for (HxMgrColumn c : cols) out.w("<th>").safe(c.getDisplayName()).w("</th>");
    out.w("</tr>\n");
    for (BComponent row : model.getRows((BComponent)op.get()))
    {
      out.w("<tr>");
      for (HxMgrColumn c : cols)
      {
        Object v = c.get(row);
        String text = c.toDisplayString(row, v, model.op);
        String link = c.getHyperlink(row, v, model.op);
        out.w("<td>");
        if (link != null) out.w("<a href='").safe(link).w("'>").safe(text).w("</a>");
        else out.safe(text);
        out.w("</td>");
      }
      out.w("</tr>\n");
    }
    out.w("</table>\n");
    for (HxMgrCommand c : model.getCommands())
      out.w("<button id='").w(op.scope(c.getId())).w("'>").safe(c.getId()).w("</button>");
  }
}
