// Stand-in for the LonWorks driver's device of a device file (driver module absent): its name, program id and network variables.
package com.tridium.lonworks.xml;

import java.util.ArrayList;
import java.util.List;

public class XLonDevice
{
  /** The device data: the program id's 8 bytes. */
  public static class DeviceData
  {
    public byte[] programID = new byte[8];
  }

  /** A network variable: name, index, standard type (0 for none) and direction. */
  public static class NetVar
  {
    public NetVar(String name, int index, int snvt, boolean output)
    {
      this.name = name;
      this.index = index;
      this.snvt = snvt;
      this.output = output;
    }

    public final String name;
    public final int index;
    public final int snvt;
    public final boolean output;
  }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  public final DeviceData deviceData = new DeviceData();
  public boolean useZeroBasedArrays;
  public final List<NetVar> netVars = new ArrayList<>();

  private String name = "";
}
