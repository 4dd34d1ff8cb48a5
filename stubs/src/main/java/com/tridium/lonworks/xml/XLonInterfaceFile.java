// Stand-in for the LonWorks driver's device file (driver module absent): its devices, type definitions and the files it includes.
package com.tridium.lonworks.xml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.lonworks.util.SnvtUtil;

public class XLonInterfaceFile
{
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  /** The path of the file, relative to the file that includes it. */
  public String getFile() { return file; }
  public void setFile(String file) { this.file = file; }

  public void addAttribute(String name, XLonDevice device) { devices.put(name, device); }

  public void addAttribute(String name, XLonInterfaceFile included) { imports.add(included); }

  public Map<String, XLonDevice> getDevices() { return devices; }

  /** The type definition of that name, here or in an included file; null when none has it. */
  public XTypeDef resolveTypeDef(String name)
  {
    for (XTypeDef t : types) if (t.getName().equals(name)) return t;
    for (XLonInterfaceFile f : imports)
    {
      XTypeDef t = f.resolveTypeDef(name);
      if (t != null) return t;
    }
    return null;
  }

  /** Makes a network variable on the component for each variable of the file's first device (replacing those of the same name); the program id unless kept. */
  public void addVariables(BLonDevice dev, boolean keepProgramId)
    throws Exception
  {
    if (devices.isEmpty()) throw new IllegalStateException("No device in " + name);
    XLonDevice x = devices.values().iterator().next();
    for (XLonDevice.NetVar v : x.netVars)
    {
      BNetworkVariable nv = new BNetworkVariable();
      nv.getNvProps().setNvIndex(v.index);
      nv.getNvProps().setSnvtType(v.snvt);
      nv.getNvConfigData().setDirection(v.output ? BLonNvDirection.output : BLonNvDirection.input);
      nv.setData(SnvtUtil.getLonData(v.snvt));
      if (dev.get(v.name) != null) dev.remove(v.name);
      dev.add(v.name, nv);
    }
    if (!keepProgramId || dev.getDeviceData().getProgramId().isZero())
      dev.getDeviceData().setProgramId(BProgramId.make(com.tridium.lonworks.util.LonByteArrayUtil.toString(x.deviceData.programID)));
  }

  public final Vector<XTypeDef> types = new Vector<>();
  public final Vector<XLonInterfaceFile> imports = new Vector<>();

  private final Map<String, XLonDevice> devices = new LinkedHashMap<>();
  private String name = "";
  private String file = "";
}
