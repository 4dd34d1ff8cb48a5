package com.tridium.file.exporters;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.file.BExporter;
import javax.baja.file.ExportOp;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BIObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BITableToCsv exports a table as comma separated values: a header line of the column names,
 * then a line per row. A value that holds the delimiter, a quote or a line break is quoted.
 */
@NiagaraType(
  agent = @AgentOn(types = "baja:ITable")
)
public class BITableToCsv
  extends BExporter
{
  /**
   * When false, the output starts with the first data row and no column names are written.
   */
  public static final Property includeHeaders = newProperty(0, true, null);
  public boolean getIncludeHeaders() { return getBoolean(includeHeaders); }
  public void setIncludeHeaders(boolean v) { setBoolean(includeHeaders, v, null); }

  /**
   * When true, export(ExportOp) writes U+FEFF first, which UTF-8 encodes as EF BB BF, so
   * spreadsheet readers detect the charset.
   */
  public static final Property includeBOM = newProperty(0, false, null);
  public boolean getIncludeBOM() { return getBoolean(includeBOM); }
  public void setIncludeBOM(boolean v) { setBoolean(includeBOM, v, null); }

  /** Writes each cell's encoding rather than its display text. */
  public static final Property encodeToString = newProperty(0, false, null);
  public boolean getEncodeToString() { return getBoolean(encodeToString); }
  public void setEncodeToString(boolean v) { setBoolean(encodeToString, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BITableToCsv.class);

  public String getDelimiter() { return delimiter; }
  public void setDelimiter(String delimiter) { this.delimiter = delimiter; }

  /**
   * CRLF ends every line, including the header. A bare LF or CR inside a value is kept, and
   * printValue quotes that value.
   */
  public String getLineEnding() { return "\r\n"; }

  public String getFileExtension() { return "csv"; }
  public TypeInfo getFileType() { return Sys.getRegistry().getFileTypeForExtension("csv"); }

  @SuppressWarnings("unchecked")
  public void export(ExportOp op) throws Exception
  {
    PrintWriter out = new PrintWriter(new OutputStreamWriter(op.getOutputStream(), StandardCharsets.UTF_8));
    // The mark has to go out before the header. The table overload below never writes it.
    if (getIncludeBOM()) out.print('\uFEFF');
    export((BITable<BIObject>)op.get(), op, out);
    // Flushes rather than closes, so the op's output stream stays open for the caller.
    out.flush();
  }

  /** Writes the table to the op's output. */
  @SuppressWarnings("unchecked")
  public void export(BITable<? extends BIObject> table, ExportOp op) throws Exception
  {
    PrintWriter out = new PrintWriter(new OutputStreamWriter(op.getOutputStream(), StandardCharsets.UTF_8));
    export((BITable<BIObject>)table, op, out);
    out.flush();
  }

  private void export(BITable<BIObject> table, ExportOp op, PrintWriter out)
  {
    ColumnList cols = table.getColumns();
    if (getIncludeHeaders())
    {
      // Column names go through printValue too, so a name that holds the delimiter is quoted.
      for (int i = 0; i < cols.size(); ++i)
      {
        if (i > 0) out.print(delimiter);
        printValue(cols.get(i).getDisplayName(op), out);
      }
      out.print(getLineEnding());
    }
    // The cursor is closed even when writing a row throws.
    try (TableCursor<BIObject> c = table.cursor())
    {
      while (c.next())
      {
        for (int i = 0; i < cols.size(); ++i)
        {
          if (i > 0) out.print(delimiter);
          Column col = cols.get(i);
          BIObject cell = c.cell(col);
          // A null cell is written as an empty field. The encoding applies only to BSimple cells,
          // and any other cell uses its display text.
          printValue(cell == null ? "" : getEncodeToString() && cell instanceof javax.baja.sys.BSimple ? encode((javax.baja.sys.BSimple)cell) : cell.toString(op), out);
        }
        out.print(getLineEnding());
      }
    }
  }

  /**
   * If encoding throws, the display text is used instead, so one cell cannot stop the export.
   */
  private static String encode(javax.baja.sys.BSimple s)
  {
    try { return s.encodeToString(); }
    catch (Exception e) { return s.toString(); }
  }

  /** Writes the value, in quotes (doubling those in it) when it holds the delimiter, a quote or a line break. */
  public void printValue(String value, PrintWriter out)
  {
    if (value == null) value = "";
    // For example, with delimiter "," the value say "hi", bye is written as "say ""hi"", bye".
    if (value.contains(delimiter) || value.contains("\"") || value.contains("\n") || value.contains("\r"))
      out.print('"' + value.replace("\"", "\"\"") + '"');
    else
      out.print(value);
  }

  /**
   * The delimiter may be any string. printValue checks for the whole string, so a multi-character
   * delimiter also triggers quoting.
   */
  private String delimiter = ",";
}
