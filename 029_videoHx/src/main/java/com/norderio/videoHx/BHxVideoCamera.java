/*
 * Serves as the entsec Hx view for video cameras: it lists the camera's properties except device
 * extensions and adds an Events tab backed by the camera's "events" child. Its buttons start from
 * the inherited set with the manage-devices command removed. When the video driver is available
 * and the camera's enclosing device network has a license feature that passes its check, a
 * live-view command is added, plus a playback command if the component has a BVideoPlayback agent.
 * Both commands redirect to a station view of the camera, using a launcher viewer when the user
 * agent is the Niagara web launcher and a web viewer otherwise.
 */
package com.norderio.videoHx;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.ui.playback.BVideoPlayback;
import com.tridium.videoDriver.ux.BWebLiveVideo;
import com.tridium.videoDriver.ux.BWebVideoPlayback;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;
import com.norderio.entsecHx.securityUtilHx.manager.ManageDevicesCommand;
import com.norderio.videoHx.discover.BHxVideoEventTableView;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.driver.BDeviceExt;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BHxVideoCamera is the HxView for video camera objects.
 */
@NiagaraType(
    agent = @AgentOn(
        types =
        {
            "naxisVideo:AxisVideoCamera",
            "nmilestone:MilestoneCamera",
            "xprotect:XProtectCamera",
            "videoDriver:IVideoCamera",
            "maxpro:MaxproCamera"
        },
        app = "entsec",
        requiredPermissions = "r"
    )
)
@NiagaraSingleton
public class BHxVideoCamera
    extends BHxManageDevicesView{

  //region Singleton Definition

  public static final BHxVideoCamera INSTANCE = new BHxVideoCamera();

  public Type getType()                    { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxVideoCamera.class);

  //endregion Singleton Definition

  Command liveView;
  // Both command fields hold the single instances built in the constructor, so getButtonCommands
  // adds the same registered objects on every request.
  Command videoPlaybackView;

  //region Constructor
  
  protected BHxVideoCamera()
  {
    Command command = new LiveViewCommand(this);
    liveView = command;
    // Registering ties the command to this view so its button event is routed back to it; building
    // the object alone would not do that.
    registerEvent(command);
    
    command = new VideoPlaybackCommand(this);
    videoPlaybackView = command;
    registerEvent(command);
  }
  
  //endregion Constructor
  
  //region Component Overrides
  
  @Override
  public BTypeSpec getTypeSpec(HxOp op)
  {
    // Returns a fixed spec whatever the op, because every supported camera type implements
    // IVideoCamera.
    return BTypeSpec.make("videoDriver", "IVideoCamera");
  }
  
  /**
   * Uses the camera's events child as the container.
   */
  @Override
  public BComponent getContainer(OrdTarget target)
  {
    BComponent c = super.getContainer(target);
    
    // The view's container becomes the camera's "events" child rather than the camera itself.
    return (BComponent) c.get("events");
  }
    
  @Override
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    // remove the ManageDevicesCommand that actually goes to the getManageDevicesView()
    // which we are not using here
    Array<Command> arr = new Array<>(super.getButtonCommands(op));
    // Matching is by instanceof, so subclasses of ManageDevicesCommand are dropped as well.
    for (int i=0; i< arr.size(); i++){
      if (arr.get(i) instanceof ManageDevicesCommand){
        arr.remove(i);
      }
    }
        //Enable live view option if camera has a license feature
    if(BEnterpriseSecurityService.isVideoDriverAvailable()){
      // The cast relies on the agent registration, which only binds this view to video camera
      // types.
      BIVideoCamera camera = (BIVideoCamera)op.get();
      BDeviceNetwork videoNetwork = getNetworkForCamera(camera);
      try {
        Feature licenseFeature = videoNetwork.getLicenseFeature();
        // A network without a license feature gets neither the live-view nor the playback button.
        if (licenseFeature != null){
          // check throws FeatureNotLicensedException when unlicensed; the catch below then leaves
          // both video commands out.
          licenseFeature.check();
          arr.add(liveView);
          
          // Playback is offered only when a BVideoPlayback agent is registered for this component,
          // and only after live view has been added.
          AgentList agents = op.getComponent().getAgents(op).filter(AgentFilter.is(BVideoPlayback.TYPE));
          if(agents.size() > 0) {
            arr.add(videoPlaybackView);
          }
        }
      } catch (FeatureNotLicensedException e) {
        //Don't enable live view if camera is not licensed
      }
    }
    
    // trim yields an array sized to the commands actually kept.
    return (SmartCommand[])arr.trim();
  }
  
  // Walks up from the camera, starting with the camera itself, and returns the first component
  // whose type is a BDeviceNetwork; for example, a camera under network → cameras → cam1 resolves
  // to network.
  private BDeviceNetwork getNetworkForCamera(BIVideoCamera camera){
    BComplex temp = camera.asObject().asComplex();
    while(!temp.getType().is(BDeviceNetwork.TYPE)){
      temp = temp.getParent();
    }
    return (BDeviceNetwork)temp;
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
      // Device extensions are left out of the property sheet; every other property name is kept in
      // slot order.
      if (!propType.is(BDeviceExt.TYPE) ) { 
        returnedProps.add(props[i].getName());
      }
    }
    
    return (String[]) returnedProps.trim();
  }
  
  /**
   * Adds an Events tab when the camera has a visible events child.
   */
  @Override
  public Tab[] getTabs(HxOp op) throws Exception
  {    
      // get list from super class
      Tab[] defaultTabs = super.getTabs(op);
      // Expects super.getTabs to return at least one tab, because optional field editors are
      // registered on the first one.
      VideoHxUtil.registerOptionalFieldEditors(defaultTabs[0], op);

      // create an array from that
      Array<Tab> a = new Array<>(defaultTabs);
      
      BComponent ext = (BComponent) ((BComponent) op.get()).get("events");

      // The Events tab appears only when an "events" child exists and its slot is not hidden on
      // the camera.
      if((ext != null) && (!Flags.isHidden((BComponent) op.get(), ext.getPropertyInParent()))) {
        HxOp tabOp = op.make("events", ext, null);
        SmartCommand.matchReadonly(tabOp, op);
        Tab dvrs = new Tab(BHxVideoEventTableView.INSTANCE, "Events", tabOp);
        a.add(dvrs);      
      }

    // return new list of tabs
    return (Tab[])a.trim();
  }
  
  //endregion Component Overrides

  //region Commands
  
  public static class LiveViewCommand extends SmartCommand
  {
    public LiveViewCommand(BHxView view)
    {
      super(view);
    }
    
    public String getName(HxOp op)
    {
      return "liveCameraView"; 
    }
    
    /**
     * As the default action, live view is what the row's default activation runs.
     */
    public boolean isDefaultAction()
    {
      return true;
    }
    
    @Override
    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.always;
    }
    
    @Override
    public boolean readonlyEnablePolicy(HxOp op){
      // Stays enabled even on read-only ops, since opening the video view changes nothing.
      return true;
    }
    
    public void handle(HxOp op)
    throws Exception
    {
      BOrd ord = null;
      // A missing user agent counts as a plain browser and gets the web viewer.
      boolean isNiagaraWebLauncher = op.getUserAgent() != null && op.getUserAgent().isNiagaraWebLauncher();

      if(isNiagaraWebLauncher) {
        // Builds, for example, "local:|station:|slot:/Drivers/VideoNet/cam1|view:" followed by the
        // viewer type's spec.
        ord = BOrd.make("local:|station:|" + ((BComponent)op.get()).getSlotPath() + "|view:" + BLiveVideoViewer.TYPE);
      }
      else {
        ord = BOrd.make("local:|station:|" + ((BComponent)op.get()).getSlotPath() + "|view:" + BWebLiveVideo.TYPE);
      }
      // The ord becomes a browser URI through the op, and the client is redirected there.
      redirect(op, op.toUri(ord));
    }
  }
  
  // Same flow as LiveViewCommand but targets the playback viewer types; getButtonCommands only
  // adds it when a playback agent exists.
  public static class VideoPlaybackCommand extends SmartCommand
  {
    public VideoPlaybackCommand(BHxView view)
    {
      super(view);
    }
    
    public String getName(HxOp op)
    {
      return "videoPlaybackView"; 
    }
    
    @Override
    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.always;
    }
    
    @Override
    public boolean readonlyEnablePolicy(HxOp op){
      return true;
    }
    
    public void handle(HxOp op)
    throws Exception
    {
      BOrd ord = null;
      boolean isNiagaraWebLauncher = op.getUserAgent() != null && op.getUserAgent().isNiagaraWebLauncher();

      if(isNiagaraWebLauncher) {
        // Web launcher clients get the launcher playback viewer; the else branch uses the browser
        // playback view.
        ord = BOrd.make("local:|station:|" + ((BComponent)op.get()).getSlotPath() + "|view:" + BVideoPlaybackViewer.TYPE);
      }
      else {
        ord = BOrd.make("local:|station:|" + ((BComponent)op.get()).getSlotPath() + "|view:" + BWebVideoPlayback.TYPE);
      }
      redirect(op, op.toUri(ord));
    }
  }
  
  //endregion Commands
}
