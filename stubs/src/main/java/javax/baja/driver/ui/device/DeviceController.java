// Stand-in for the driver framework's device manager controller (the driver UI module is absent).
package javax.baja.driver.ui.device;

import javax.baja.workbench.mgr.MgrController;

public class DeviceController
  extends MgrController
{
  public DeviceController(BDeviceManager manager) { super(manager); }

  /** Starts a discovery of the network's devices; the base has none to start. */
  public javax.baja.ui.CommandArtifact doDiscover(javax.baja.sys.Context cx) throws Exception { return null; }

  public final MgrCommand discover = new MgrCommand("discover", () -> doDiscover(null));

  /** The selected database rows that are devices, not device folders. */
  public javax.baja.sys.BComponent[] getSelectedComponentsWithoutFolders()
  {
    java.util.List<javax.baja.sys.BComponent> list = new java.util.ArrayList<>();
    if (getTable() != null)
      for (javax.baja.sys.BComponent c : getTable().getSelectedComponents())
        if (c instanceof javax.baja.driver.BDevice) list.add(c);
    return list.toArray(new javax.baja.sys.BComponent[0]);
  }
}
