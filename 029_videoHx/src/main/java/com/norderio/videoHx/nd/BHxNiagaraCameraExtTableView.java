/*
 * A web manager view for a Niagara camera extension, registered as its agent in the entsec app and
 * used as one shared singleton. It lists the extension's camera points, which it leases before
 * each render. It discovers video cameras on the remote station by query, and it opens live or
 * playback video for one selected camera. Which buttons appear depends on two checks made on each
 * request: the remote video license and the local video driver. The live and playback commands
 * first check the remote station, then open a fox session to read the remote camera's type. They
 * redirect only if an instance of that type has a matching view agent.
 */
package com.norderio.videoHx.nd;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.hx.ErrorDialog;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.point.BNiagaraProxyExt;
import com.tridium.remoteVideo.BRemoteVideoSource;
import com.tridium.remoteVideo.nd.BNiagaraCameraExt;
import com.tridium.remoteVideo.nd.BNiagaraCameraPoint;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.ui.playback.BLiveVideo;
import com.tridium.videoDriver.ui.playback.BVideoPlayback;
import com.tridium.videoDriver.ux.BWebLiveVideo;
import com.tridium.videoDriver.ux.BWebVideoPlayback;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.orionTools.RemoteUtil;
import com.norderio.entsec.securityUtil.query.QueryUtil;
import com.norderio.entsec.securityUtil.query.TypeSpecPath;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractDiscoverView;
import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractManagerView;
import com.norderio.entsecHx.securityUtilHx.query.BHxQueryTableView;
import com.norderio.videoHx.BLiveVideoViewer;
import com.norderio.videoHx.BVideoPlaybackViewer;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.ValueDocEncoder;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BQuery;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.BUuid;

@NiagaraType(agent = @AgentOn(types = {"remoteVideo:NiagaraCameraExt"}, app = "entsec", requiredPermissions = "r"))
@NiagaraSingleton
public class BHxNiagaraCameraExtTableView extends BHxAbstractManagerView 
{
    // The shared instance is built when the class loads, so the constructor registers the three
    // commands exactly once.
    public static final BHxNiagaraCameraExtTableView INSTANCE = new BHxNiagaraCameraExtTableView();

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BHxNiagaraCameraExtTableView.class);

    protected BHxNiagaraCameraExtTableView() 
    {
        // Registering each command as an event lets the framework route its requests; the same
        // objects are kept in fields so getButtonCommands can return them.
        registerEvent(manageCameraDevices = new ManageCameraPointsCommand(this));
        registerEvent(liveVideo = new LiveVideoCommand(this));
        registerEvent(videoPlayback = new VideoPlaybackCommand(this));
    }

    //Lease the Camera Points before writing the view
    @Override
    public void write(HxOp op) throws Exception
    {
      // Every direct child of the extension is leased, not only camera points, and all leasing
      // finishes before super.write renders the table.
      BComponent[] cameraPoints = op.getComponent().getChildComponents();
      for(int i=0; i<cameraPoints.length; i++)
      {
        cameraPoints[i].lease();
      }

      //Provide the HxResponse back to the clients
      super.write(op);  
    }

    // There are four cases. With neither capability, only filter, refresh and export are shown.
    // With the license only, discovery and management commands are added but no video buttons.
    // With the driver only, live and playback buttons are added but no discovery. With both, all
    // ten commands are shown.
    public SmartCommand[] getButtonCommands(HxOp op) 
    {
    	boolean videoDriver = BEnterpriseSecurityService.isVideoDriverAvailable();
    	boolean remoteVideo = remoteVideoLicensed();
    	
    	if(!remoteVideo && !videoDriver)
    	{    
    		return (new SmartCommand[] {filterCommand, refresh, exportCommand});
    	}    	
    	
    	if(remoteVideo && !videoDriver)
    	{
    		return (new SmartCommand[] {discover, manageCameraDevices, filterCommand, refresh, delete, renameCommand, exportCommand, learnMode});
    	}
    	
    	if(videoDriver && !remoteVideo)
    	{
    		return (new SmartCommand[] {liveVideo, videoPlayback, refresh, filterCommand, exportCommand});
    	}
    	
        return (new SmartCommand[] {discover, manageCameraDevices, liveVideo, videoPlayback, filterCommand, refresh, delete, renameCommand, exportCommand, learnMode});
    }

    // checkFeature signals a missing or invalid feature by throwing, so any exception counts as
    // unlicensed.
    private boolean remoteVideoLicensed() {	
	    try {
			Sys.getLicenseManager().checkFeature("tridium", "remoteVideo");
			
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public boolean supportsAutoRefresh(HxOp op) {
        return true;
    }
    
    public BHxAbstractDiscoverView getDiscoverView(HxOp op) 
    {
        return BHxNiagaraCameraExtDiscoverView.INSTANCE;
    }

    public String getPageTitle(HxOp op) 
    {
        return getLexicon().get("niagaraCameraManager.title");
    }

    // Managed rows are camera points, and discovered cameras are learned as BCameraLearnEntry
    // rows.
    public BTypeSpec getDeviceTypeSpec(HxOp op) 
    {
        return BNiagaraCameraPoint.TYPE.getTypeSpec();
    }
       
    public BTypeSpec getLearnRowTypeSpec(HxOp op) {
        return BCameraLearnEntry.TYPE.getTypeSpec();
    }
    
    // The casts require the op's component to be a camera extension whose parent is a Niagara
    // station; otherwise a ClassCastException is thrown.
    public BJob submitDiscoveryJob(HxOp op) {
        BNiagaraCameraExt ext = (BNiagaraCameraExt)op.getComponent();
        BNiagaraStation station = (BNiagaraStation)ext.getParent();
        BFoxSession session = RemoteUtil.getFoxSession(station);
        BComponent root = RemoteUtil.getRemoteComponent(session, "slot:/");

        //query all video cameras from remote
        BQuery query = QueryUtil.makeQuery(BTypeSpec.make(BIVideoCamera.TYPE));
        // The remote root is used as the query base, so the search covers the whole remote
        // station.
        query.add("base", root.getAbsoluteOrd());
        
        // Each result carries three columns: the display name, the slot path of the parent
        // component, and the type spec.
        QueryUtil.addColumn(query, TypeSpecPath.DISPLAY_NAME);
        QueryUtil.addColumn(query,  TypeSpecPath.PARENT_COMPONENT_SLOT_PATH);
        QueryUtil.addColumn(query, new TypeSpecPath(BTypeSpec.TYPE.getTypeSpec(), "type"));

        query = QueryUtil.getWorkingCopy(query, op);
        
        BFacets queryFacet = null;
        try
        {
          // The marshalled query travels in the op's facets under the key "query". If encoding
          // fails, the error is logged and the job is submitted anyway.
          queryFacet = BFacets.make("query", ValueDocEncoder.marshal(query));
          op.mergeFacets(queryFacet);
        }
        catch (IOException e)
        {
          Logger.getLogger("entsec").log(Level.SEVERE, "Failed to prepare query for remote cameras Discovery", e);
        }

        BOrd ord = new BCameraPointsDiscoveryJob().submit(op);

        // The ord returned by submit is resolved against the extension to get the running job.
        return (BJob)ord.get(op.getComponent());
    }

    // The result is false when the component is not a camera point or when no agents could be
    // found. Otherwise it is true if at least one agent is of agentType.
    private static boolean hasAgent(BComponent component, Type agentType, HxOp op) throws Exception
    {
      if( ! component.getType().is(BNiagaraCameraPoint.TYPE))
      {
        return false;
      }

      BNiagaraCameraPoint cameraPoint = (BNiagaraCameraPoint) component;

      AgentList agents = getCameraAgents(cameraPoint, op);

      if(agents == null) { return false; }
      
      return agents.filter(AgentFilter.is(agentType)).size() > 0;
      
    }

    // The result is null when the point has no remote video source or the remote camera type is
    // unknown. Any failure while reaching the remote station is rethrown as an Exception with the
    // lexicon message, and logged first at FINE.
    private static AgentList getCameraAgents(BNiagaraCameraPoint cameraPoint, HxOp op) throws Exception
    {
      //Get the remote station and open a connection
      Type cameraType = null;
      
      try
      {
        BRemoteVideoSource remoteVideoSource = cameraPoint.getRemoteVideoSource();

        if(remoteVideoSource == null) { return null; }

        BNiagaraStation remoteStation = cameraPoint.getNiagaraStation();
        BFoxSession foxSession = RemoteUtil.getFoxSession(remoteStation);

        //Open the remote camera component
        String interest = TYPE + BUuid.make().toString();
        try
        {
          foxSession.engageNoRetry(interest);

          BComponent remoteCamera = RemoteUtil.getRemoteComponent(foxSession, remoteVideoSource.getCameraOrd().toString());
          remoteCamera.lease();

          if(remoteCamera != null)
          {
            cameraType = remoteCamera.getType();
          }

        }
        finally
        {
          foxSession.disengage(interest);
        }
      }
      catch(Exception e)
      {
        if(log.isLoggable(Level.FINE))
        {
          log.log(Level.FINE, INSTANCE.getLexicon().getText("cameraAgents.retrievalError.msg"), e );
        }
        
        throw new Exception(INSTANCE.getLexicon().getText("cameraAgents.retrievalError.msg"), e);
      }

      if(cameraType == null) { return null; }

      // The agents come from a new local instance of the remote camera's type, so that type must
      // be loadable in this station.
      return cameraType.getInstance().getAgents();

    }


    //Manage devices command that puts a NiagaraProxyExt on camera points still using a NullProxyExt.
    private class ManageCameraPointsCommand extends ManageDevicesDiscoveryCommand
    {

      /**
       * The outer view is passed as the manager, and the given view is passed as the command's
       * view.
       */
      public ManageCameraPointsCommand(BHxView view) 
      {
        super(BHxNiagaraCameraExtTableView.this, view);
      }

      /**
       * Replace the NullProxyExt of each camera point with a NiagaraProxyExt,
       * then add as usual.
       */
      @Override
      public void added(BValue added, HxOp op) throws Exception
      {
        // Every camera point under the extension is checked, not only the value just added.
        BNiagaraCameraExt camerasExt = (BNiagaraCameraExt)op.getComponent();
        Object[] cameraPoints = camerasExt.getChildren(BNiagaraCameraPoint.class);

        for(int i=0; i<cameraPoints.length; i++)
        {
          BNiagaraCameraPoint cameraPoint = (BNiagaraCameraPoint)cameraPoints[i];
          if(cameraPoint.getProxyExt().getType().is(BNullProxyExt.TYPE))
          {
            cameraPoint.setProxyExt(new BNiagaraProxyExt());
            // Each point is executed right after its proxy extension is replaced, and this happens
            // before the normal add handling in super.added.
            cameraPoint.doExecute();
          }
        }

        super.added(added, op);
      }

    }

    // Opens a live video view for the single selected camera point. It refuses if the remote
    // station is down, disabled or in fault, and it shows an error dialog if the camera has no
    // live video agent.
    private class LiveVideoCommand extends SmartCommand 
    {  
        public LiveVideoCommand(BHxView view) 
        {
          super(view);
        }

        public String getName(HxOp op) 
        {
          return "liveCameraView";
        }

        public BCommandEnablePolicy getEnablePolicy() 
        {
            // Single selection makes sure that getSubject returns exactly one row, which handle
            // casts to a camera point.
            return BCommandEnablePolicy.singleSelection;
        }

        @Override
        public void handle(HxOp op) throws Exception
        {
          BNiagaraCameraPoint selectedCamera = (BNiagaraCameraPoint)BHxQueryTableView.getSubject(op);
          BNiagaraStation station = selectedCamera.getNiagaraStation();
          
          String stationName = station.getStationName();
          
          if(station.isDown() || station.isDisabled() || station.isFault())
          {
        	  // This exception reports the station's name and status, and no redirect is made.
        	  throw new Exception("Unable to load Live View. The remote station " + stationName + " is " + station.getStatus());
          }
          
          //check to see if there is live view to launch
          if(hasAgent(selectedCamera, BLiveVideo.TYPE, op) || hasAgent(selectedCamera, BWebLiveVideo.TYPE, op))
          {
        	  BOrd ord = null;
        	  // A missing user agent counts as a client other than the Niagara web launcher.
        	  boolean isNiagaraWebLauncher = (op.getUserAgent() != null) && (op.getUserAgent().isNiagaraWebLauncher());
        	  
        	  if(isNiagaraWebLauncher)
              {
            	  // The web launcher gets BLiveVideoViewer. Other clients get BWebLiveVideo,
            	  // addressed by the camera's session ord followed by "|view:" and the view type.
            	  ord = BOrd.make(selectedCamera.getOrdInSession() + "|view:" + BLiveVideoViewer.TYPE);
              }
              else
              {
            	  ord = BOrd.make(selectedCamera.getOrdInSession() + "|view:" + BWebLiveVideo.TYPE);
              }
        	
        	  redirect(op, op.toUri(ord));
          }
          else //have no Live View agent to launch
          {
        	  // When no agent is found, the user sees a dialog instead of a thrown error, naming
        	  // the camera and the live video type.
        	  new ErrorDialog("Error", this, new Exception(selectedCamera.getDisplayName(op) + " does not support " + BLiveVideo.TYPE.getDisplayName(op))).open(op);
          }
        }
    }
    
    // Mirrors LiveVideoCommand, using the playback view types: it checks the station, then the
    // agents, then redirects or shows a dialog.
    private class VideoPlaybackCommand extends SmartCommand 
    {  
        public VideoPlaybackCommand(BHxView view) 
        {
          super(view);
        }

        public String getName(HxOp op) 
        {
          return "videoPlaybackView";
        }

        public BCommandEnablePolicy getEnablePolicy() 
        {
            return BCommandEnablePolicy.singleSelection;
        }

        @Override
        public void handle(HxOp op) throws Exception
        {
          BNiagaraCameraPoint selectedCamera = (BNiagaraCameraPoint)BHxQueryTableView.getSubject(op);
          BNiagaraStation station = selectedCamera.getNiagaraStation();
          
          String stationName = station.getStationName();
          
          if(station.isDown() || station.isDisabled() || station.isFault())
          {
        	  throw new Exception("Unable to load Playback View. The remote station " + stationName + " is " + station.getStatus());
          }
          
          //check to see if there is a Video Playback agent to launch
          if(hasAgent(selectedCamera, BVideoPlayback.TYPE, op) || hasAgent(selectedCamera, BWebVideoPlayback.TYPE, op))
          {
        	  BOrd ord = null;
        	  // As in the live command, a null user agent selects the web playback view.
        	  boolean isNiagaraWebLauncher = (op.getUserAgent() != null) && (op.getUserAgent().isNiagaraWebLauncher());
        	  
        	  if(isNiagaraWebLauncher)
              {
            	  ord = BOrd.make(selectedCamera.getOrdInSession() + "|view:" + BVideoPlaybackViewer.TYPE);
              }
              else
              {
            	  ord = BOrd.make(selectedCamera.getOrdInSession() + "|view:" + BWebVideoPlayback.TYPE);
              }
        	
        	  redirect(op, op.toUri(ord));
          }
          else //have no Video Playback agent to launch
          {
        	  new ErrorDialog("Error", this, new Exception(selectedCamera.getDisplayName(op) + " does not support " + BVideoPlayback.TYPE.getDisplayName(op))).open(op);
          }
        }
    }
 
    // Used only in getCameraAgents, for FINE-level detail when retrieving agents fails.
    private static Logger log = Logger.getLogger("videoHx.niagaraDriver");

    // Set once in the constructor and returned by getButtonCommands according to licensing.
    SmartCommand manageCameraDevices, liveVideo, videoPlayback;
}
