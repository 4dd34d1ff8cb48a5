// Stand-in for the host framework's email module (module absent): a text body part; an empty subtype is plain text.
package javax.baja.email;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTextPart
  extends BStruct
{
  public static final Property subtype = newProperty(0, "", null);
  public String getSubtype() { return getString(subtype); }

  public static final Property text = newProperty(0, "", null);
  public String getText() { return getString(text); }

  public BTextPart() {}

  public BTextPart(String subtype, String text)
  {
    setString(BTextPart.subtype, subtype, null);
    setString(BTextPart.text, text, null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextPart.class);
}
