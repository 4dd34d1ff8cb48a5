// Stand-in for the Hx smart-table module (absent): ExportCommand, exports a smart table's rows as a csv or html file.
package com.tridium.smartTableHx.export;

import com.tridium.smartTableHx.TableContents;

public class ExportCommand extends com.tridium.smartTableHx.SmartCommand
{
  public ExportCommand(javax.baja.hx.BHxView view) { super(view); }

  public String getName(javax.baja.hx.HxOp op) { return "export"; }

  /** Sends the browser the view's rows as a csv file. */
  public void handle(javax.baja.hx.HxOp op) throws Exception
  {
    BExportData data = new BExportData();
    validate(data, (com.tridium.smartTableHx.BHxSmartTableView)getView(), op);
    byte[] bytes = makeExportFile(data, op).getBytes();
    op.getResponse().setContentType(data.getMimeType());
    op.getResponse().getOutputStream().write(bytes);
  }

  /** Takes the view's rows for the export; a view without a table cannot be exported. */
  public static void validate(BExportData data, com.tridium.smartTableHx.BHxSmartTableView view, javax.baja.hx.HxOp op) throws Exception
  {
    if (view == null) throw new IllegalStateException("No table view to export");
    data.setTableContents(view.writeContents(op));
  }

  /** The rows taken, one line (csv) or table row (html) a row. */
  public static BExportFileWrapper makeExportFile(BExportData data, javax.baja.hx.HxOp op)
  {
    TableContents c = data.getTableContents();
    StringBuilder s = new StringBuilder(data.isHtml() ? "<table>\n" : "");
    for (int i = 0; i < c.tr.size(); i++)
    {
      TableContents.Tr tr = c.tr.get(i);
      if (data.isHtml()) s.append("<tr>");
      for (int j = 0; j < tr.td.size(); j++)
      {
        String t = tr.td.get(j).getText();
        if (data.isHtml()) s.append("<td>").append(t.replace("&", "&amp;").replace("<", "&lt;")).append("</td>");
        else s.append(j == 0 ? "" : ",").append('"').append(t.replace("\"", "\"\"")).append('"');
      }
      s.append(data.isHtml() ? "</tr>\n" : "\n");
    }
    if (data.isHtml()) s.append("</table>\n");
    return new BExportFileWrapper(s.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
  }
}
