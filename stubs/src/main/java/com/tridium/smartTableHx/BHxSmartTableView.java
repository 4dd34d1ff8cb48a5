// Stand-in for the Hx smart-table module (absent): BHxSmartTableView, only the members the web UI parts call.
package com.tridium.smartTableHx;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxSmartTableView extends javax.baja.hx.BHxView
{
  public static final Type TYPE = Sys.loadType(BHxSmartTableView.class);
  @Override public Type getType() { return TYPE; }
  /** Writes a hidden field that posts the value under the scoped name. */
  public static void writeFormValue(String name, String value, javax.baja.hx.HxOp op) throws java.io.IOException { writeUnscopedFormValue(op.scope(name), value, op); }
  /** Writes a hidden field that posts the value under the name as it is. */
  public static void writeUnscopedFormValue(String name, String value, javax.baja.hx.HxOp op) throws java.io.IOException
  {
    op.getHtmlWriter().w("<input type='hidden' id='").safe(name).w("' name='").safe(name).w("' value='").safe(value).w("'/>");
  }
  /** Writes a button for each command, firing it at the page. */
  public static void writeCommands(com.tridium.smartTableHx.SmartCommand[] smartCommands, javax.baja.hx.HxOp op) throws Exception
  {
    javax.baja.io.HtmlWriter out = op.getHtmlWriter();
    for (SmartCommand c : smartCommands)
    {
      if (c == null) continue;
      String name = c.getName(op);
      out.w("<button id='").safe(op.scope(name == null ? c.getId() : name)).w("' onclick='").w(c.getInvokeCode(op)).w("'>")
        .safe(c.getLexName(op) == null ? c.getId() : c.getLexName(op)).w("</button>");
    }
  }
  /** The view's name: its type's name made friendly. */
  public String getDisplayName(Object cx) { return javax.baja.nre.util.TextUtil.toFriendly(getType().getTypeName()); }
  /** True while the table may take commands: the target can be read. */
  public boolean isEnabled(javax.baja.hx.HxOp op) { return !(op.get() instanceof javax.baja.sys.BComponent) || ((javax.baja.sys.BComponent)op.get()).getPermissions(op).hasOperatorRead(); }
  /** Writes the script that reloads the table's rows. */
  public void reloadTable(javax.baja.hx.HxOp op) throws Exception { op.getHtmlWriter().w("smartTable.reload(").w("'" + op.scope("table") + "'").w(");"); }
  /** The facets of an operation that exports the table rather than shows it. */
  public static final javax.baja.sys.BFacets exportTableFacets = javax.baja.sys.BFacets.make("exportTable", true);
  /** The row key of a scoped row id: the part after the scope's last dot. */
  public static String unscopeId(java.lang.String id) { return id.substring(id.lastIndexOf('.') + 1); }
  public static String scopeId(java.lang.String id, javax.baja.hx.HxOp op) { return op.scope(id); }

  /** The rows of the table: the collection of the view's query, one row a result, keyed by getRowKey. */
  public TableContents writeContents(javax.baja.hx.HxOp op) throws Exception
  {
    TableContents contents = new TableContents(op.scope("table"));
    javax.baja.collection.BITable<? extends javax.baja.sys.BIObject> table = getCollection(op);
    if (table == null) return contents;
    javax.baja.collection.TableCursor<? extends javax.baja.sys.BIObject> c = table.cursor();
    javax.baja.collection.Column[] cols = table.getColumns().list();
    while (c.next())
    {
      TableContents.Tr tr = new TableContents.Tr();
      tr.id = getRowKey(null, c, op);
      for (javax.baja.collection.Column col : cols) tr.td.add(new TableContents.Td(String.valueOf(c.cell(col))));
      contents.tr.add(tr);
    }
    c.close();
    return contents;
  }

  /** The rows shown; the base view has none. */
  protected javax.baja.collection.BITable<? extends javax.baja.sys.BIObject> getCollection(javax.baja.hx.HxOp op) throws Exception { return null; }

  /** The key of the cursor's row: the slot path of its component or struct (the row's object, also under a projection). */
  public String getRowKey(javax.baja.sys.Type rowType, javax.baja.collection.TableCursor<? extends javax.baja.sys.BIObject> c, javax.baja.hx.HxOp op)
  {
    javax.baja.sys.BIObject o = c.row().rowObject();
    return o instanceof javax.baja.sys.BComplex && ((javax.baja.sys.BComplex)o).getSlotPath() != null ? ((javax.baja.sys.BComplex)o).getSlotPath().toString() : String.valueOf(o);
  }

  /** The icon of the cursor's row: its object's icon. */
  public javax.baja.gx.BImage getRowIcon(javax.baja.collection.TableCursor<? extends javax.baja.sys.BIObject> c, javax.baja.hx.HxOp op)
  {
    javax.baja.sys.BIObject o = c.row().rowObject();
    return o instanceof javax.baja.sys.BObject ? javax.baja.gx.BImage.make(((javax.baja.sys.BObject)o).getIcon()) : null;
  }

  public int getMaxResultSize(javax.baja.sys.Context cx) { return 1000; }
  public int getMaxPageSize(javax.baja.sys.Context cx) { return 100; }
  public boolean supportsAutoRefresh(javax.baja.hx.HxOp op) { return false; }

  /** The buttons above the table. */
  public SmartCommand[] getButtonCommands(javax.baja.hx.HxOp op) { return new SmartCommand[0]; }

  /** Queues the loading of the rows once the page is up. */
  public void loadTable(javax.baja.hx.HxOp op) throws Exception {}

  /** The work that fills the table's rows for the op, or null when there is no table. */
  public FinishTableThread makeTableThread(boolean reload, javax.baja.hx.HxOp op) { return new FinishTableThread(this, op); }

  /** Writes the buttons and the table's rows. */
  public void write(javax.baja.hx.HxOp op) throws Exception
  {
    writeCommands(getButtonCommands(op), op);
    TableContents contents = writeContents(op);
    javax.baja.io.HtmlWriter out = op.getHtmlWriter();
    out.w("<table id='").safe(contents.id).w("'>\n");
    for (int i = 0; i < contents.tr.size(); i++)
    {
      TableContents.Tr tr = contents.tr.get(i);
      out.w("<tr id='").safe(scopeId(tr.id, op)).w("'>");
      for (int j = 0; j < tr.td.size(); j++) out.w("<td>").safe(tr.td.get(j).getText()).w("</td>");
      out.w("</tr>\n");
    }
    out.w("</table>\n");
    loadTable(op);
  }

  /** Handles the command the page fired, by the "event" form value. */
  public boolean process(javax.baja.hx.HxOp op) throws Exception
  {
    javax.baja.hx.Command c = getCommand(op.getFormValue("event"));
    if (c == null) return false;
    c.handle(op);
    return true;
  }
}
