package com.norderio.videoHx;

import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;
import com.norderio.entsecHx.securityUtilHx.manager.ManageDevicesCommand;
import com.norderio.videoHx.discover.BHxVideoCameraTableView;
import com.norderio.videoHx.discover.BHxVideoDisplayTableView;
import com.norderio.videoHx.discover.BHxVideoRecordingServerTableView;

import javax.baja.driver.BDeviceExt;
import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BHxVideoDeviceSystem is the HxView for video device system objects.
 */
@NiagaraType(
    agent = @AgentOn(
        types =
        {
            "nmilestone:MilestoneDvr",
            "xprotect:XProtectManagementServer",
            "videoDriver:IVideoDeviceSystem",
            "maxpro:MaxproNvr"
        },
        app = "entsec",
        requiredPermissions = "r"
    )
)
@NiagaraSingleton
public class BHxVideoDeviceSystem
    extends BHxManageDevicesView
{

  //region Singleton Definition

  public static final BHxVideoDeviceSystem INSTANCE = new BHxVideoDeviceSystem();

  public Type getType()                    { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxVideoDeviceSystem.class);

  //endregion Singleton Definition

  //region Constructor
  
  protected BHxVideoDeviceSystem()
  {
  }
  
  //endregion Constructor
  
  @Override
  public BTypeSpec getTypeSpec(HxOp op)
  {
    // Returning the video driver's interface rather than a vendor type lets every device system
    // listed in the agent annotation share this view.
    return BTypeSpec.make("videoDriver", "IVideoDeviceSystem");
  }
  
  @Override
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    // ManageDevicesCommand is dropped from the inherited buttons, and no other buttons are added.
    Array<SmartCommand> arr = new Array<>(super.getButtonCommands(op));
    // remove the ManageDevicesCommand that actually goes to the getManageDevicesView()
    // which we are not using here
    for (int i=0; i< arr.size(); i++){
      if (arr.get(i) instanceof ManageDevicesCommand){
        arr.remove(i);
      }
    }
    
    return (SmartCommand[])arr.trim();
  }
  
  /**
   * Get the properties to display.
   */
  public String[] getProperties(HxOp op)
  {        
    // get the object
    BComponent c = (BComponent) op.get();
    
    // get properties
    Property[] props = c.getPropertiesArray();
 
    // construct an array for ones to return
    Array<String> returnedProps = new Array<>(String.class);

    for(int i=0;i<props.length;i++) {
      Type propType = props[i].getType();
      // Device extensions, including subtypes, are left out of the property sheet. Every other
      // property is listed by name.
      if (!propType.is(BDeviceExt.TYPE) ) { 
        returnedProps.add(props[i].getName());
      }
    }    
    return (String[]) returnedProps.trim();
  }
  
  /**
   * Adds Cameras, Displays and Recording Servers tabs for the visible child components.
   */
  @Override
  public Tab[] getTabs(HxOp op) throws Exception
  {    
    // get list from super class
    Tab[] defaultTabs = super.getTabs(op);
    // register optional field editors for the tab params.
    VideoHxUtil.registerOptionalFieldEditors(defaultTabs[0], op);
    
    // create an array from that
    Array<Tab> a = new Array<>(defaultTabs);
    
    // Each tab is added only when its child exists and its slot is not hidden on the device
    // system. The tabs always follow in the order Cameras, Displays, Recording Servers.
    BComponent ext = (BComponent) ((BComponent) op.get()).get("cameras");
    
    if((ext != null) && (!Flags.isHidden((BComponent) op.get(), ext.getPropertyInParent()))) {
      // Each tab gets its own child op named after its slot, so the table views work on that
      // container rather than on the device system.
      Tab cameras = new Tab(BHxVideoCameraTableView.INSTANCE, "Cameras", op.make("cameras", ext, null), op);
      a.add(cameras);      
    }
    
    ext = (BComponent) ((BComponent) op.get()).get("displays");
    if((ext != null) && (!Flags.isHidden((BComponent) op.get(), ext.getPropertyInParent()))) {
      Tab displays = new Tab(BHxVideoDisplayTableView.INSTANCE, "Displays", op.make("displays", ext, null), op);
      a.add(displays);      
    } 

    ext = (BComponent) ((BComponent) op.get()).get("recordingServers");
    if((ext != null) && (!Flags.isHidden((BComponent) op.get(), ext.getPropertyInParent()))) {
      Tab recordingServers = new Tab(BHxVideoRecordingServerTableView.INSTANCE, "Recording Servers", op.make("recordingServers", ext, null), op);
      a.add(recordingServers);      
    } 
    
    // return new list of tabs
    return (Tab[])a.trim();
  }
}
