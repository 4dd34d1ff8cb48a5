// Stand-in for the host framework's report value (report module absent): a named document with its MIME type and bytes.
package javax.baja.report;

import javax.baja.sys.BBlob;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BReport
  extends BStruct
{
  public static final Property name = newProperty(0, "", null);
  public static final Property displayName = newProperty(0, "", null);
  public static final Property mimeType = newProperty(0, "", null);
  public static final Property content = newProperty(0, BBlob.DEFAULT, null);

  public BReport() {}

  public BReport(String name, String displayName, String mimeType, byte[] content)
  {
    setString(BReport.name, name, null);
    setString(BReport.displayName, displayName, null);
    setString(BReport.mimeType, mimeType, null);
    set(BReport.content, BBlob.make(content), null);
  }

  public String getName() { return getString(name); }
  public String getMimeType() { return getString(mimeType); }
  public byte[] getContent() { return ((BBlob)get(content)).copyBytes(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReport.class);
}
