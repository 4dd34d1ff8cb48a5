// Stand-in for the host framework's email module (module absent): a file attached to a message, its name, bytes and mime type.
package javax.baja.email;

import javax.baja.sys.BBlob;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBlobPart
  extends BStruct
{
  public static final Property fileName = newProperty(0, "", null);
  public static final Property blob = newProperty(0, BBlob.DEFAULT, null);
  public static final Property mimeType = newProperty(0, "application/octet-stream", null);

  public BBlobPart() {}

  public BBlobPart(String fileName, BBlob blob)
  {
    setString(BBlobPart.fileName, fileName, null);
    set(BBlobPart.blob, blob, null);
  }

  public String getFileName() { return getString(fileName); }
  public BBlob getBlob() { return (BBlob)get(blob); }
  public String getMimeType() { return getString(mimeType); }
  public void setMimeType(String v) { setString(mimeType, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBlobPart.class);
}
