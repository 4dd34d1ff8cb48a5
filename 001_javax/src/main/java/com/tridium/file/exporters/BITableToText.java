package com.tridium.file.exporters;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.file.BExporter;
import javax.baja.file.ExportOp;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BIObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BITableToText exports a table as plain text: a header row, then a row a
 * record, each column padded to its widest cell.
 */
@NiagaraType(
  agent = @AgentOn(types = "baja:ITable")
)
public class BITableToText
  extends BExporter
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BITableToText.class);

  public String getFileExtension() { return "txt"; }
  public TypeInfo getFileType() { return Sys.getRegistry().getFileTypeForExtension("txt"); }

  @SuppressWarnings("unchecked")
  public void export(ExportOp op) throws Exception { export((BITable<BIObject>)op.get(), op); }

  /** Writes the table to the op's output. */
  @SuppressWarnings("unchecked")
  public void export(BITable<? extends BIObject> table, ExportOp op) throws Exception
  {
    // Every row is held in memory because the column widths need every cell before the first line
    // can be written.
    ColumnList cols = table.getColumns();
    List<String[]> rows = new ArrayList<>();
    String[] head = new String[cols.size()];
    for (int i = 0; i < head.length; ++i) head[i] = cols.get(i).getDisplayName(op);
    // The header row counts toward the widths, so a long column name widens its column.
    rows.add(head);
    try (TableCursor<BIObject> c = ((BITable<BIObject>)table).cursor())
    {
      while (c.next())
      {
        String[] row = new String[cols.size()];
        for (int i = 0; i < row.length; ++i)
        {
          BIObject cell = c.cell(cols.get(i));
          // A null cell becomes "" so that the width pass can take its length.
          row[i] = cell == null ? "" : cell.toString(op);
        }
        rows.add(row);
      }
    }
    int[] width = new int[cols.size()];
    // Widths count Java chars (UTF-16 units), not display columns.
    for (String[] r : rows) for (int i = 0; i < r.length; ++i) width[i] = Math.max(width[i], r[i].length());
    PrintWriter out = new PrintWriter(new OutputStreamWriter(op.getOutputStream(), StandardCharsets.UTF_8));
    for (String[] r : rows)
    {
      StringBuilder line = new StringBuilder();
      for (int i = 0; i < r.length; ++i)
      {
        line.append(r[i]);
        // Each cell except the last is padded to its column width plus two spaces, so lines have
        // no trailing blanks. For example, width 5 and cell "ab" gives "ab" and five spaces.
        if (i < r.length - 1) for (int p = r[i].length(); p < width[i] + 2; ++p) line.append(' ');
      }
      // println ends each line with the platform line separator, not a fixed CRLF.
      out.println(line);
    }
    // Flushes but does not close, so the op's stream stays open.
    out.flush();
  }
}
