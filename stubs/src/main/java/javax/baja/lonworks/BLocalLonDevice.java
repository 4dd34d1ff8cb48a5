// Stand-in for the LonWorks driver's local node of the station (driver module absent): imports a device file, extracts its interface as XIF.
package javax.baja.lonworks;

import com.tridium.lonworks.xml.LonXMLReader;

import javax.baja.lonworks.datatypes.BLocalExtractXifParameter;
import javax.baja.lonworks.datatypes.BLocalImportXmlParameter;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BLocalLonDevice
  extends BLonDevice
{
  public static final Action importXml = newAction(0, new BLocalImportXmlParameter(), null);
  public void importXml(BLocalImportXmlParameter p) { invoke(importXml, p, null); }

  public static final Action extractXif = newAction(0, new BLocalExtractXifParameter(), null);
  public BString extractXif(BLocalExtractXifParameter p) { return (BString)invoke(extractXif, p, null); }

  /** Imports the device file's variables; a failure to read it is thrown unchecked. */
  public void doImportXml(BLocalImportXmlParameter p)
  {
    try { LonXMLReader.decode(p.getXmlFile()).addVariables(this, true); }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e); }
  }

  /** The node's interface (program id, then each variable's name, index and "type * count") as XIF text. */
  public BString doExtractXif(BLocalExtractXifParameter p)
  {
    StringBuilder s = new StringBuilder("File: " + p.getFileName() + "\n");
    s.append(getDeviceData().getProgramId().encodeToString().replace(":", "")).append('\n');
    for (BINetworkVariable nv : getNetworkVariables())
      if (nv instanceof BNetworkVariable)
        s.append("VAR ").append(((BNetworkVariable)nv).getName()).append(' ').append(nv.getNvIndex()).append(" 0 0 0\n").append(nv.getSnvtType()).append(" * 1\n");
    return BString.make(s.toString());
  }

  public boolean isLocal() { return true; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalLonDevice.class);
}
