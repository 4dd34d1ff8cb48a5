// Stand-in for the LonWorks driver's local node XIF extract parameters (driver module absent).
package javax.baja.lonworks.datatypes;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BLocalExtractXifParameter
  extends BStruct
{
  public static final Property fileName = newProperty(0, "", null);
  public String getFileName() { return getString(fileName); }
  public void setFileName(String v) { setString(fileName, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalExtractXifParameter.class);
}
