package com.tridium.platform.hx;

import java.util.ArrayList;
import java.util.List;

import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;

import com.tridium.platform.license.BLicensePlatformService;
import com.tridium.platform.license.IFileInfo;

/**
 * FileInfoTable writes the licences and certificates of a host as a table with
 * a check box a row, and reads back which rows the user checked.
 */
public class FileInfoTable
{
  public FileInfoTable(String name) { this.name = name; }

  public void write(BLicensePlatformService service, HxOp op)
    throws Exception
  {
    // Rows are rebuilt on every write, licences first and then certificates. getSelected indexes
    // these rows, so it needs the same instance after write.
    rows.clear();
    for (IFileInfo i : service.getLicenses()) rows.add(i);
    for (IFileInfo i : service.getCertificates()) rows.add(i);
    HtmlWriter out = op.getHtmlWriter();
    out.w("<table class='fileInfoTable'>");
    for (int i = 0; i < rows.size(); ++i)
    {
      // A ticked box posts "true" under its row index; an unticked one posts nothing.
      out.w("<tr><td><input type='checkbox' name='").safe(op.scope(name + "." + i)).w("' value='true'/></td><td>")
        .safe(rows.get(i).getInstalledFileName()).w("</td><td>").safe(rows.get(i).toString(op)).w("</td></tr>");
    }
    out.w("</table>");
  }

  /** The rows the posted form checked. */
  public IFileInfo[] getSelected(HxOp op)
  {
    List<IFileInfo> sel = new ArrayList<>();
    for (int i = 0; i < rows.size(); ++i)
      if ("true".equals(op.getFormValue(name + "." + i))) sel.add(rows.get(i));
    return sel.toArray(new IFileInfo[0]);
  }

  private final String name;
  private final List<IFileInfo> rows = new ArrayList<>();
}
