package com.tridium.nd.ui;

import java.util.ArrayList;
import java.util.List;

import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceController;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;

/**
 * BStationManager manages the stations of a Niagara network: a table of the
 * stations (StationModel, BStationMgrTable) and the commands of every
 * registered BStationMgrCommand besides the device manager's own.
 */
@NiagaraType(
  agent=@AgentOn(types={"niagaraDriver:NiagaraNetwork","niagaraDriver:NiagaraStationFolder"})
)
public class BStationManager
  extends BDeviceManager
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationManager.class);

  // The station table is a StationModel.
  protected MgrModel makeModel()
  {
    return new StationModel(this);
  }

  protected MgrController makeController()
  {
    return new Controller(this);
  }

  class Controller extends DeviceController
  {
    Controller(BStationManager manager)
    {
      super(manager);
    }

    /**
     * The device manager's four standard commands come first, then one command for each registered
     * concrete BStationMgrCommand type.
     */
    protected MgrController.IMgrCommand[] makeCommands()
    {
      List<MgrController.IMgrCommand> list = new ArrayList<>();
      list.add(newFolder);
      list.add(newCommand);
      list.add(edit);
      list.add(discover);
      // Each registered type's instance builds its command against this manager, in the order the
      // registry lists the types.
      for (TypeInfo t : Sys.getRegistry().getConcreteTypes(BStationMgrCommand.TYPE))
        list.add(((BStationMgrCommand)t.getInstance()).makeCommand(BStationManager.this));
      return list.toArray(new MgrController.IMgrCommand[0]);
    }
  }
}
