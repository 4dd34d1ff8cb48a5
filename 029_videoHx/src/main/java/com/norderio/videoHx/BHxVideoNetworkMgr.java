/*
 * Serves as the manager view for video networks. It hides the manage-devices button, trims the
 * property list, and adds a DVR or camera table tab. getProperties keeps the component's own
 * properties except device, comm, poll and event-receiver slots, then appends the properties
 * configured for the component's type. getTabs reuses the inherited tabs, registers optional video
 * editors on the first one, and chooses the extra tab from the network's device type.
 */
package com.norderio.videoHx;

import com.tridium.ndriver.datatypes.BCommConfig;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.tridium.videoDriver.BIVideoDeviceSystem;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.dvr.BIVideoDvr;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;
import com.norderio.entsecHx.securityUtilHx.manager.ManageDevicesCommand;
import com.norderio.videoHx.discover.BHxDvrTableView;
import com.norderio.videoHx.discover.BHxVideoCameraTableView;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.util.BPollScheduler;
import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BHxVideoNetworkMgr is the manager view for video networks. It adds a
 * DVR or camera tab depending on the network's device type.
 */

@NiagaraType(
  agent = @AgentOn(
    types = { "naxisVideo:AxisVideoNetwork", "nmilestone:MilestoneNetwork" , "xprotect:MilestoneXProtectNetwork", "videoDriver:IVideoNetwork","maxpro:MaxproNetwork" },
    requiredPermissions = "r",
    app = "entsec"
  )
)
@NiagaraSingleton
public class BHxVideoNetworkMgr extends BHxManageDevicesView
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /**
   * Return the Type registered for this class.
   */

  @Override
  public Type getType()
  {
  	return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BHxVideoNetworkMgr.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/



public static final BHxVideoNetworkMgr INSTANCE = new BHxVideoNetworkMgr();

protected BHxVideoNetworkMgr()
{}

public BTypeSpec getTypeSpec(HxOp op)
{ return BTypeSpec.make("videoDriver", "IVideoNetwork"); }

public SmartCommand [] getButtonCommands(HxOp op)
{
  // The inherited buttons are copied so ManageDevicesCommand entries met in the scan can be
  // removed. Unlike the display manager, no replacement command is added.
  Array<SmartCommand> arr = new Array<>(super.getButtonCommands(op));
  for(int i  = 0; i< arr.size(); i++)
  {
    if(arr.get(i) instanceof ManageDevicesCommand)
      arr.remove(i);
  }
  return arr.trim();
}

// The cast assumes the op target is a BComponent.
public String[] getProperties(HxOp op)
{
  BComponent component = (BComponent)op.get();
  Property[] props = component.getPropertiesArray();
  Array<String> returnedProps = new Array(String.class);
  for(int i = 0; i< props.length; i++)
  {
    Type propType = props[i].getType();
    // A property is skipped if its type is a video device system, camera, comm config or poll
    // scheduler, or if it is named "eventReceiver". For example, with slots "status",
    // "pollScheduler" and "eventReceiver", only "status" survives this filter.
    if(!(propType.is(BIVideoDeviceSystem.TYPE)|| propType.is(BIVideoCamera.TYPE)|| propType.is(BCommConfig.TYPE)
      || propType.is(BPollScheduler.TYPE) || props[i].getName().equals("eventReceiver")))
      returnedProps.add(props[i].getName());
  }
  // The properties configured for this component's type spec are appended after the filtered own
  // properties.
  String[] configuredProperties = ManageDevicesCommand.getProperties(component.getType().getTypeSpec());
  returnedProps.addAll(configuredProperties);
  return returnedProps.trim();
}

public Tab[] getTabs(HxOp op)
  throws Exception
{
  Tab[] defaultTabs = super.getTabs(op);
  // This assumes the inherited tab array has at least one element. The optional editors are
  // attached to its first tab.
  VideoHxUtil.registerOptionalFieldEditors(defaultTabs[0], op);
  Array<Tab> tabList = new Array(defaultTabs);
  // The DVR check runs first, so a device type that is both a DVR and a camera only gets the DVR
  // tab. A device type that is neither adds no tab.
  if (((BDeviceNetwork) op.get()).getDeviceType().is(BIVideoDvr.TYPE)) {
    // The child op is named "dvrs" and keeps the same target as the network op.
    HxOp fieldOp = op.make("dvrs", op.get(), null);
    // The child op copies the parent's read-only state, so the DVR table is no more editable than
    // the manager itself.
    SmartCommand.matchReadonly(fieldOp, op);
    Tab dvrs = new Tab(BHxDvrTableView.INSTANCE, "DVRs", fieldOp);
    tabList.add(dvrs);
  }
  else if (((BDeviceNetwork) op.get()).getDeviceType().is(BIVideoCamera.TYPE))  {
    HxOp fieldOp = op.make("cameras", op.get(), null);
    // As with the DVR tab, the camera table takes its read-only state from the parent op.
    SmartCommand.matchReadonly(fieldOp, op);
    Tab cameras = new Tab(BHxVideoCameraTableView.INSTANCE, "Cameras", fieldOp);
    tabList.add(cameras);
  }
  return tabList.trim();
}
}
