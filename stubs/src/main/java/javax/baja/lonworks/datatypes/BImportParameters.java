// Stand-in for the LonWorks driver's device file import parameters (driver module absent).
package javax.baja.lonworks.datatypes;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BImportParameters
  extends BStruct
{
  public static final Property xmlFile = newProperty(0, BOrd.NULL, null);
  public BOrd getXmlFile() { return (BOrd)get(xmlFile); }
  public void setXmlFile(BOrd v) { set(xmlFile, v, null); }
  public static final Property keepProgramId = newProperty(0, false, null);
  public boolean getKeepProgramId() { return getBoolean(keepProgramId); }
  public void setKeepProgramId(boolean v) { setBoolean(keepProgramId, v, null); }
  public static final Property useLonObjects = newProperty(0, false, null);
  public boolean getUseLonObjects() { return getBoolean(useLonObjects); }
  public void setUseLonObjects(boolean v) { setBoolean(useLonObjects, v, null); }

  public BImportParameters() {}

  public BImportParameters(boolean keepProgramId, boolean useLonObjects)
  {
    setKeepProgramId(keepProgramId);
    setUseLonObjects(useLonObjects);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BImportParameters.class);
}
