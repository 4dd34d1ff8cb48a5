// Stand-in for the LonWorks driver's device built from a device file (driver module absent): imports its network variables from the file.
package javax.baja.lonworks;

import com.tridium.lonworks.xml.LonXMLReader;
import com.tridium.lonworks.xml.XLonInterfaceFile;

import java.util.logging.Logger;

import javax.baja.lonworks.datatypes.BImportParameters;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

@NiagaraType
public class BDynamicDevice
  extends BLonDevice
{
  public static final Property xmlFile = newProperty(0, BOrd.NULL, null);
  public BOrd getXmlFile() { return (BOrd)get(xmlFile); }
  public void setXmlFile(BOrd v) { set(xmlFile, v, null); }

  public static final Action importXml = newAction(0, new BImportParameters(), null);
  public void importXml(BImportParameters p) { invoke(importXml, p, null); }

  /** Fired when an import or other change of the device's variables is done. */
  public static final Topic dynamicOpComplete = newTopic(0, null);

  public void doImportXml(BImportParameters p) { doImportXml(p, Logger.getLogger("lonworks")); }

  /** Reads the device file (the parameters', else the device's) and makes one network variable for each it declares; a failure to read it is thrown unchecked. */
  public void doImportXml(BImportParameters p, Logger log)
  {
    BOrd ord = p.getXmlFile().isNull() ? getXmlFile() : p.getXmlFile();
    try
    {
      XLonInterfaceFile file = LonXMLReader.decode(ord);
      file.addVariables(this, p.getKeepProgramId());
    }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e); }
    log.fine("Imported " + ord + " into " + getName());
    fire(dynamicOpComplete, null, null);
  }

  /** The network variables are learned from the device. */
  public void learnNv() { fire(dynamicOpComplete, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDynamicDevice.class);
}
