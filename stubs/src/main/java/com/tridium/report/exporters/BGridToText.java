// Stand-in for the report module's grid text exporter (report core absent): a grid's cells as text, a line a row.
package com.tridium.report.exporters;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.baja.file.BExporter;
import javax.baja.file.ExportOp;
import javax.baja.file.types.text.BTextFile;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.report.grid.BIGrid;
import javax.baja.report.grid.GridModel;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

import com.tridium.data.BDataTable;

@NiagaraType(agent = @AgentOn(types = "report:IGrid"))
public class BGridToText
  extends BExporter
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGridToText.class);

  public String getFileExtension() { return "txt"; }
  public TypeInfo getFileType() { return BTextFile.TYPE.getTypeInfo(); }

  public void export(ExportOp op)
    throws Exception
  {
    BDataTable t = makeTable(((BIGrid)op.get()).resolve(op.get(), op), op);
    PrintWriter out = new PrintWriter(new OutputStreamWriter(op.getOutputStream(), StandardCharsets.UTF_8));
    for (int r = 0; r < t.size(); ++r)
    {
      StringBuilder line = new StringBuilder();
      for (javax.baja.collection.Column c : t.getColumns().list())
        line.append(line.length() > 0 ? "\t" : "").append(t.get(r).cell(c));
      out.println(line);
    }
    out.flush();
  }

  /** The grid's cells as text, formatted by the column formats; "-" for a value that does not resolve. */
  public static BDataTable makeTable(GridModel grid, Context cx)
  {
    BDataTable t = new BDataTable();
    for (int c = 0; c < grid.getColumnCount(); ++c)
      t.addColumn("c" + c, grid.getColumnName(c), BString.TYPE, 0, BFacets.NULL);
    t.startRows();
    for (int r = 0; r < grid.getRowCount(); ++r)
    {
      t.startRow();
      for (int c = 0; c < grid.getColumnCount(); ++c)
      {
        BObject o = grid.getObjectAt(r, c);
        BFormat f = grid.getColumnFormat(c);
        t.set(BString.make(o == null ? "-" : f == null ? o.toString(cx) : f.format(o, cx)), BFacets.NULL);
      }
      t.endRow();
    }
    t.endRows();
    return t;
  }
}
