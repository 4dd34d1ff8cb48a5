// Stand-in for the LonWorks driver's point learn (driver module absent): one creation entry for each data element of each network variable of the device.
package com.tridium.lonworks.discover;

import java.util.ArrayList;
import java.util.List;

import javax.baja.lonworks.BINetworkVariable;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.lonworks.proxy.BLonPointDeviceExt;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

public final class LonLearnUtil
{
  private LonLearnUtil() {}

  public static BLonCreationEntry[] discoverPointEntries(BLonPointDeviceExt ext, Context cx)
  {
    List<BLonCreationEntry> list = new ArrayList<>();
    doUpdateDiscoveryRows(list, (BLonDevice)ext.getDevice(), cx);
    return list.toArray(new BLonCreationEntry[0]);
  }

  public static void doUpdateDiscoveryRows(List<BLonCreationEntry> list, BLonDevice dev, Context cx)
  {
    for (BINetworkVariable v : dev.getNetworkVariables())
    {
      if (!(v instanceof BNetworkVariable)) continue;
      BNetworkVariable nv = (BNetworkVariable)v;
      for (Property p : nv.getData().getPropertiesArray())
      {
        BLonCreationEntry e = new BLonCreationEntry();
        e.setTargetName(nv.getName());
        e.setElementName(p.getName());
        e.setUnits(nv.getUnits());
        e.setTarget(nv.getData().get(p).newCopy());
        e.setIsTargetComponentWritable(nv.getNvConfigData().getDirection() == BLonNvDirection.input);
        list.add(e);
      }
    }
  }
}
