package com.tridium.lonworks.ui.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStation;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;

import org.junit.Test;

/**
 * The Lon device manager loads a network's devices as its rows and saves an edited address into
 * the device; an address another device holds is refused.
 */
public class BLonDeviceManagerTest
{
  @Test
  public void loadAndSaveAddress()
    throws Exception
  {
    BStation station = new BStation();
    new BComponentSpace("station", station);
    BLonNetwork net = new BLonNetwork();
    station.add("LonNetwork", net);
    BDynamicDevice vav1 = device(net, "vav1", 1, 10);
    BDynamicDevice vav2 = device(net, "vav2", 1, 11);

    BLonDeviceManager mgr = new BLonDeviceManager();
    mgr.loadValue(net);
    // The rows come in the order the devices were added to the network.
    assertArrayEquals(new BComponent[] { vav1, vav2 }, mgr.getModel().getRows());

    MgrEdit edit = mgr.getController().makeEdit("edit");
    MgrEditRow row = edit.addRow(vav1);
    // The cell is filled from the device's current address before any edit.
    assertEquals(BInteger.make(10), row.getCell(mgr.colNode));
    row.setCell(mgr.colSubnet, BInteger.make(2));
    row.setCell(mgr.colNode, BInteger.make(20));
    // Invoking writes both edited cells into the device's subnet/node id.
    edit.invoke(null);
    assertEquals(BSubnetNode.make(2, 20), vav1.getDeviceData().getSubnetNodeId());

    // vav2's address is in use: the mounted device keeps its own
    edit = mgr.getController().makeEdit("edit");
    row = edit.addRow(vav1);
    row.setCell(mgr.colNode, BInteger.make(11));
    // 1/11 is vav2's address, so this edit must be refused.
    row.setCell(mgr.colSubnet, BInteger.make(1));
    try
    {
      edit.invoke(null);
      fail("address in use saved");
    }
    catch (RuntimeException e)
    {
      // The message gives the conflicting address as subnet/node.
      assertEquals("Address 1/11 already in use.", e.getMessage());
    }
    // A refused edit leaves the address from the earlier successful edit in place.
    assertEquals(BSubnetNode.make(2, 20), vav1.getDeviceData().getSubnetNodeId());
  }

  private static BDynamicDevice device(BLonNetwork net, String name, int subnet, int node)
  {
    BDynamicDevice d = new BDynamicDevice();
    d.getDeviceData().setSubnetNodeId(BSubnetNode.make(subnet, node));
    net.add(name, d);
    return d;
  }
}
