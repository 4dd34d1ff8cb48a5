// Stand-in for the Hx smart-table module (absent): BExportData, how a table is exported (csv or html file) and the rows taken for it.
package com.tridium.smartTableHx.export;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BExportData extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BExportData.class);
  @Override public Type getType() { return TYPE; }
  /** "csv" or "html". */
  public static final Property fileType = newProperty(0, "csv", null);
  public static final Property title = newProperty(0, "export", null);
  public static final Property alignment = newProperty(0, "left", null);
  public static final Property style = newProperty(0, "", null);
  public static final Property exportRange = newProperty(0, "all", null);

  public BExportData() {}
  public BExportData(String title) { setString(BExportData.title, title, null); }

  public boolean isHtml() { return "html".equals(getString(fileType)); }
  public String getFileName() { return getString(title) + (isHtml() ? ".html" : ".csv"); }
  public String getMimeType() { return isHtml() ? "text/html" : "text/csv"; }

  /** The rows taken from the table to export, or null. */
  public com.tridium.smartTableHx.TableContents getTableContents() { return contents; }
  public void setTableContents(com.tridium.smartTableHx.TableContents contents) { this.contents = contents; }
  /** Drops the rows taken for the last export. */
  public void removeTableContents() { contents = null; }

  private com.tridium.smartTableHx.TableContents contents;
}
