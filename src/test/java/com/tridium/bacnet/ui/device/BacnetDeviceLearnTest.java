package com.tridium.bacnet.ui.device;

import static org.junit.Assert.*;

import com.tridium.bacnet.job.BBacnetDiscoverDevicesJob;
import com.tridium.bacnet.job.BChangeDeviceIdJob;
import com.tridium.bacnet.job.BDiscoveryDevice;
import com.tridium.bacnet.job.BTimeSynchJob;
import com.tridium.platcrypto.ui.DialogAnswers;

import java.util.ArrayList;
import java.util.List;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BString;
import javax.baja.ui.BLabel;
import javax.baja.workbench.mgr.MgrEditRow;

import org.junit.Test;

public class BacnetDeviceLearnTest
{
  @Test
  public void discoveredDeviceLearnedIntoTheNetwork() throws Exception
  {
    BBacnetNetwork net = new BBacnetNetwork();
    BBacnetDeviceManager mgr = new BBacnetDeviceManager();
    // Binding the manager to this network makes added rows become children of net.
    mgr.loadValue(net, null);
    BDiscoveryDevice disc = new BDiscoveryDevice();
    disc.setDeviceName("AHU 1");
    disc.setObjectId(BBacnetObjectIdentifier.make(8, 1001));
    disc.getAddress().setAddressType(2);
    disc.getAddress().setNetworkNumber(5);
    disc.getAddress().setMac(new byte[] { 127, 0, 0, 1, (byte)0xBA, (byte)0xC0 }, null);
    boolean[] services = new boolean[40];
    services[5] = services[38] = true;                       // SubscribeCOV, SubscribeCOVProperty
    disc.setServicesSupported(BBacnetBitString.make(services));
    disc.setProtocolRevision(1);

    BBacnetDiscoverDevicesJob job = new BBacnetDiscoverDevicesJob();
    job.add("d1", disc);
    // Completing a discover job makes its discovered devices the manager's last learn.
    mgr.bacLearn().jobComplete(job);
    assertSame(disc, mgr.bacLearn().getLastLearn()[0]);

    BacnetDeviceModel model = mgr.bacModel();
    // The row pairs a new device with the discovery entry it is filled from.
    MgrEditRow row = new MgrEditRow(new BBacnetDevice(), disc, model.getColumns(), mgr);
    mgr.bacLearn().toRow(disc, row);
    // The space in "AHU 1" is escaped as $20 in the default slot name.
    assertEquals("AHU$201", row.getDefaultName());
    assertEquals(BString.make("127.0.0.1:47808"), row.getCell(model.colMacAddr));
    assertEquals(BBoolean.TRUE, row.getCell(model.colUseCov));
    assertEquals(BBoolean.FALSE, row.getCell(model.colUseCovProperty));  // COV-property needs revision 2

    // Adds the row's device to net under the row's default name.
    model.addInstances(new MgrEditRow[] { row }, null);
    BBacnetDevice dev = (BBacnetDevice)net.get("AHU$201");
    assertEquals(BBacnetObjectIdentifier.make(8, 1001), dev.getObjectId());
    assertEquals(2, dev.getAddress().getAddressType());
    assertEquals(5, dev.getAddress().getNetworkNumber());
    assertEquals("127.0.0.1:47808", BBacnetAddress.bytesToString(2, dev.getAddress().getMacAddress().getBytes()));
    // The discovery entry must now count as already present in the network.
    assertTrue(mgr.bacLearn().isExisting(disc, dev));
  }

  /** The failure dialogs of the time-synch and change-id jobs name the cause the job failed with. */
  @Test
  public void jobFailureDialogsNameTheirCause() throws Exception
  {
    BBacnetDeviceManager mgr = new BBacnetDeviceManager();
    mgr.loadValue(new BBacnetNetwork(), null);
    List<String> messages = new ArrayList<>();
    // A handler is registered before each jobComplete call, so the failure dialog that call opens
    // has its label texts collected.
    DialogAnswers ui = DialogAnswers.install();
    for (BJob job : new BJob[] { new BTimeSynchJob(), new BChangeDeviceIdJob() })
    {
      job.add("failureCause", BString.make(job instanceof BTimeSynchJob ? "device 1201 did not answer" : "id 4194303 out of range"));
      job.complete(BJobState.failed);
      ui.then(dialog -> DialogAnswers.find((BComplex)dialog, BLabel.class).forEach(l -> messages.add(l.getText())));
      mgr.bacLearn().jobComplete(job);
    }
    // The whole message list is the assertion text, so a failure shows what the dialogs actually
    // said.
    assertTrue(messages.toString(), messages.contains("Time synchronization failed: device 1201 did not answer"));
    assertTrue(messages.toString(), messages.contains("Device id change failed: id 4194303 out of range"));
  }

  @Test
  public void macAddressTextGivesTheAddressType() throws Exception
  {
    BBacnetDeviceManager mgr = new BBacnetDeviceManager();
    mgr.loadValue(new BBacnetNetwork(), null);
    BacnetDeviceModel model = mgr.bacModel();
    // Each text sits at the same index as its address type: colon-separated six bytes give 1, a
    // lone number gives 3, dash-separated bytes give 4.
    String[] macs = { "0A:1B:2C:3D:4E:5F", "17", "0A-1B-2C-3D-4E-5F" };
    int[] types = { 1, 3, 4 };
    for (int i = 0; i < macs.length; i++)
    {
      BBacnetDevice dev = new BBacnetDevice();
      MgrEditRow row = new MgrEditRow(dev, null, model.getColumns(), mgr);
      row.setCell(model.colNetNum, javax.baja.sys.BInteger.make(0));
      model.colMacAddr.save(row, BString.make(macs[i]), null);
      assertEquals(macs[i], types[i], dev.getAddress().getAddressType());
      // Rendering the saved bytes with the same type must give back the exact text typed,
      // separators included.
      assertEquals(macs[i], BBacnetAddress.bytesToString(types[i], dev.getAddress().getMacAddress().getBytes()));
    }
  }
}
