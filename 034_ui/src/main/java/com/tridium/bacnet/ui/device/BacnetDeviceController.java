package com.tridium.bacnet.ui.device;

import javax.baja.driver.ui.device.DeviceController;

/**
 * Command controller of the BACnet device manager.
 */
public class BacnetDeviceController
  extends DeviceController
{
  public BacnetDeviceController(BBacnetDeviceManager mgr)
  {
    super(mgr);
  }
}
