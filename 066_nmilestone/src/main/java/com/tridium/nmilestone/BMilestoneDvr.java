/*
 * Connects a video DVR component to a remote engine at one IP address. It uses two TCP link
 * sessions, one on the image-server port and one on the central port, plus an HTTP session run
 * through sessionhandler.xml commands (sessionstart, sessionping, sessionend). On start, both
 * servers are marked faulted, the TCP sessions are opened, and an HTTP session is queued. After
 * each successful start, a SessionPingTimer thread pings every 45 seconds. doPing reopens whatever
 * changed() flagged or a fault marked, then checks DVR status over HTTP. Fault flags and causes
 * are the shared state that updatePingStatus turns into pingOk or pingFail, and passwords are read
 * back through fox RPC calls on this same component.
 */
package com.tridium.nmilestone;

import com.tridium.fox.util.FoxRpcUtil;
import com.tridium.ndriver.comm.ICommFilter;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.comm.http.NHttpRequest;
import com.tridium.ndriver.comm.tcp.ITcpEventListener;
import com.tridium.ndriver.comm.tcp.TcpLinkLayer;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.util.SfUtil;
import com.tridium.nmilestone.comm.MilestoneTcpListener;
import com.tridium.nmilestone.display.BMilestoneVideoDisplay;
import com.tridium.nmilestone.messages.MilestoneCentralReq;
import com.tridium.nmilestone.util.BMilestoneImageServerUserNameAndPassword;
import com.tridium.nmilestone.util.MilestoneHttpUtil;
import com.tridium.nvideo.dvr.BVideoDvr;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoDestination;
import com.tridium.videoDriver.videoStream.IVideoSession;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XText;

/**
 * The annotation block declares the same slots that appear below as Property and Action fields
 * with their getters and setters.
 */
@NiagaraType

@NiagaraProperties({
                
        // Overrides the inherited cameras slot so its default value is a BMilestoneCameraDeviceExt
        // instead of the base extension.
        @NiagaraProperty(
                name = "cameras",
                type = "BCameraDeviceExt",
                defaultValue = "new BMilestoneCameraDeviceExt()",
                override = true
        ),


  //---Milestone Image Server Properties----//
  @NiagaraProperty(
    name = "milestoneEngineIpAddress",
    type = "String",
    defaultValue = "###.###.###.###",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
  ),
  @NiagaraProperty(
    name = "milestoneImageServerPort",
    type = "int",
    defaultValue = "80",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")
  ),

  //---Milestone Central Server Port Properties----//
  @NiagaraProperty(
    name = "milestoneCentralPort",
    type = "int",
    defaultValue = "1237",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")
  ),
  
  //---Milestone Upload Event Port Properties----//
  @NiagaraProperty(
    name = "uploadEventsPort",
    type = "int",
    defaultValue = "1234",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")
  ),

  //---Milestone WebClient Properties----//
  @NiagaraProperty(
    name = "webClientHttpPort",
    type = "int",
    defaultValue = "8081",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
  ),
  
  @NiagaraProperty(
    name = "webClientHttpsPort",
    type = "int",
    defaultValue = "8082",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
  ),

  //---Milestone Image Server Credentials----//
  @NiagaraProperty(
    name = "credentials",
    type = "BUsernameAndPassword",
    defaultValue = "new BUsernameAndPassword()",
   facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")
    ),


 //---Milestone Central Server Credentials----//
 @NiagaraProperty(
   name = "milestoneCentralCredentials",
   type = "BMilestoneImageServerUserNameAndPassword",
   defaultValue = "new BMilestoneImageServerUserNameAndPassword()",
  facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")
  ),

  //---Milestone Internal Properties----//
  @NiagaraProperty(
    name = "recentSessionIds",
    type = "String",
    defaultValue = "",
    flags = 4
  ),
  @NiagaraProperty(
    name = "maxRecentSessionsToClose",
    type = "int",
    defaultValue = "100",
    flags = 4
  ),

  //---Milestone Server changed properties---//
  @NiagaraProperty(
    name = "changeInCentralSever",
    type = "boolean",
    defaultValue = "false",
    flags = 4
  ),
  @NiagaraProperty(
    name = "changeInImageSever",
    type = "boolean",
    defaultValue = "false",
    flags = 4
  ),

  //---Fault Status for Image and Central Server----//
  @NiagaraProperty(
    name = "imageServerFaultStatus",
    type = "boolean",
    defaultValue = "false",
    flags = 4
  ),

  @NiagaraProperty(
    name = "centralServerFaultStatus",
    type = "boolean",
    defaultValue = "false",
    flags = 4
  ),
  
  //---Fault Cause for Image Server----//
  @NiagaraProperty(
    name = "imageServerFaultCause",
    type = "String",
    defaultValue = "",
    flags = 4
  ),  
  
  //---Fault Cause for Central Server----//

  @NiagaraProperty(
    name = "centralServerFaultCause",
    type = "String",
    defaultValue = "",
    flags = 4
  )
})

@NiagaraActions({
  // These action names make the framework route the startSession and stopSession actions to
  // doStartSession() and the no-argument doStopSession() in this class.
  @NiagaraAction(
    name = "startSession"
  ),
  @NiagaraAction(
    name = "stopSession"
  )
})

public class BMilestoneDvr extends BVideoDvr implements ITcpEventListener
{

  // The override of the inherited cameras slot; its default instance is a
  // BMilestoneCameraDeviceExt.
  public static final Property cameras = newProperty(0, new BMilestoneCameraDeviceExt(), null);
  
  /*-
  Milestone Image Server Properties  
  defaultValue="###.###.###.###"
  -*/
  public static final Property milestoneEngineIpAddress = newProperty(0, "###.###.###.###", SfUtil.incl("ed"));

  /**
   * Get the milestoneEngineIpAddress property.
   * @see #milestoneEngineIpAddress
   */
  public String getMilestoneEngineIpAddress() { return getString(milestoneEngineIpAddress); }

  /**
   * Set the milestoneEngineIpAddress property.
   * @see #milestoneEngineIpAddress
   */
  public void setMilestoneEngineIpAddress(String v) { setString(milestoneEngineIpAddress, v, null); }

  // httpAddress() pairs this port with the engine IP. That address is used by every sessionhandler
  // HTTP request, the DVR status check, and the image-server TCP link session, so changing this
  // port flags the image server for reconnection in changed().
  public static final Property milestoneImageServerPort = newProperty(0, 80, SfUtil.incl("ed.un"));

  /**
   * Get the milestoneImageServerPort property.
   * @see #milestoneImageServerPort
   */
  public int getMilestoneImageServerPort() { return getInt(milestoneImageServerPort); }

  /**
   * Set the milestoneImageServerPort property.
   * @see #milestoneImageServerPort
   */
  public void setMilestoneImageServerPort(int v) { setInt(milestoneImageServerPort, v, null); }

  /*-
  Milestone Central Server Port Properties
  -*/
  public static final Property milestoneCentralPort = newProperty(0, 1237, SfUtil.incl("ed.un"));

  /**
   * Get the milestoneCentralPort property.
   * @see #milestoneCentralPort
   */
  public int getMilestoneCentralPort() { return getInt(milestoneCentralPort); }

  /**
   * Set the milestoneCentralPort property.
   * @see #milestoneCentralPort
   */
  public void setMilestoneCentralPort(int v) { setInt(milestoneCentralPort, v, null); }

  /*-
  Milestone Upload Event Port Properties
  -*/
  public static final Property uploadEventsPort = newProperty(0, 1234, SfUtil.incl("ed.un"));

  /**
   * Get the uploadEventsPort property.
   * @see #uploadEventsPort
   */
  public int getUploadEventsPort() { return getInt(uploadEventsPort); }

  /**
   * Set the uploadEventsPort property.
   * @see #uploadEventsPort
   */
  public void setUploadEventsPort(int v) { setInt(uploadEventsPort, v, null); }

  /*-
  Milestone WebClient HTTP Port Properties
  -*/
  public static final Property webClientHttpPort = newProperty(0, 8081, SfUtil.incl("ed"));

  /**
   * Get the webClientHttpPort property.
   * @see #webClientHttpPort
   */
  public int getWebClientHttpPort() { return getInt(webClientHttpPort); }

  /**
   * Set the webClientHttpPort property.
   * @see #webClientHttpPort
   */
  public void setWebClientHttpPort(int v) { setInt(webClientHttpPort, v, null); }

  /*-
  Milestone WebClient HTTPS Port Properties
  -*/
  public static final Property webClientHttpsPort = newProperty(0, 8082, SfUtil.incl("ed"));

  /**
   * Get the webClientHttpsPort property.
   * @see #webClientHttpsPort
   */
  public int getWebClientHttpsPort() { return getInt(webClientHttpsPort); }

  /**
   * Set the webClientHttpsPort property.
   * @see #webClientHttpsPort
   */
  public void setWebClientHttpsPort(int v) { setInt(webClientHttpsPort, v, null); }

/*-
  Milestone Image Server Credentials
  -*/

  public static final Property credentials = newProperty(0, new BUsernameAndPassword(), SfUtil.incl("ed.un"));

  /**
   * Get the credentials property.
   * @see #credentials
   */
  public BUsernameAndPassword getCredentials() { return (BUsernameAndPassword)get(credentials); }

  /**
   * Set the credentials property.
   * @see #credentials
   */
  public void setCredentials(BUsernameAndPassword v) { set(credentials, v, null); }

/*-
  Milestone Central Server Credentials
  -*/
  public static final Property milestoneCentralCredentials = newProperty(0, new BMilestoneImageServerUserNameAndPassword(), SfUtil.incl("ed.un"));

  /**
   * Get the milestoneCentralCredentials property.
   * @see #milestoneCentralCredentials
   */
  public BMilestoneImageServerUserNameAndPassword getMilestoneCentralCredentials() { return (BMilestoneImageServerUserNameAndPassword)get(milestoneCentralCredentials); }

  /**
   * Set the milestoneCentralCredentials property.
   * @see #milestoneCentralCredentials
   */
  public void setMilestoneCentralCredentials(BMilestoneImageServerUserNameAndPassword v) { set(milestoneCentralCredentials, v, null); }


  /*-
    Milestone Internal Properties
  -*/
  public static final Property recentSessionIds = newProperty(4, "", null);

  // Holds the HTTP session ids still to be ended, each followed by a semicolon.
  // rememberMilestoneSession writes it, closeRecentMilestoneSessions reads and clears it, and
  // videoDvrStarted empties it.
  public String getRecentSessionIds() { return getString(recentSessionIds); }

  public void setRecentSessionIds(String v) { setString(recentSessionIds, v, null); }

  // Caps how many ids rememberMilestoneSession keeps and how many closeRecentMilestoneSessions
  // ends in one pass.
  public static final Property maxRecentSessionsToClose = newProperty(4, 100, null);

  public int getMaxRecentSessionsToClose() { return getInt(maxRecentSessionsToClose); }

  public void setMaxRecentSessionsToClose(int v) { setInt(maxRecentSessionsToClose, v, null); }

  /*-
  Milestone Server changed properties
  -*/
  public static final Property changeInCentralSever = newProperty(4, false, null);

  // Set by changed() when the IP, central port or central credentials change. doPing clears it
  // before reopening the central TCP session.
  public boolean getChangeInCentralSever() { return getBoolean(changeInCentralSever); }

  public void setChangeInCentralSever(boolean v) { setBoolean(changeInCentralSever, v, null); }

  // Set by changed() for IP, image port, upload port or credential changes. doPing clears it only
  // after the HTTP status check succeeds, so a failed check leaves it set and the next ping
  // retries.
  public static final Property changeInImageSever = newProperty(4, false, null);

  public boolean getChangeInImageSever() { return getBoolean(changeInImageSever); }

  public void setChangeInImageSever(boolean v) { setBoolean(changeInImageSever, v, null); }

  /*-
  ---Fault Status for Image Server----
  -*/
  public static final Property imageServerFaultStatus = newProperty(4, false, null);

  // Raised at start and on HTTP failures. It is cleared by a successful session start, session
  // ping or status check, and read by updatePingStatus and doPing.
  public boolean getImageServerFaultStatus() { return getBoolean(imageServerFaultStatus); }

  public void setImageServerFaultStatus(boolean v) { setBoolean(imageServerFaultStatus, v, null); }

  /*-
  ---Fault Status for Central Server----
  -*/
  public static final Property centralServerFaultStatus = newProperty(4, false, null);
  
  // Raised at start, on a failed status check, on a failed session ping, or when the central TCP
  // session cannot be opened. Among the shown paths, only a successful doPingSession clears it.
  public boolean getCentralServerFaultStatus() { return getBoolean(centralServerFaultStatus); }
  
  public void setCentralServerFaultStatus(boolean v) { setBoolean(centralServerFaultStatus, v, null); }

  /*-
  ---Fault Cause for Image Server----
  -*/
  public static final Property imageServerFaultCause = newProperty(4, "", null);
  
  // updatePingStatus uses this text as the ping failure reason, and joins it with the central
  // cause when both servers are faulted.
  public String getImageServerFaultCause() { return getString(imageServerFaultCause); }
  
  public void setImageServerFaultCause(String v) { setString(imageServerFaultCause, v, null); }

  /*-
  ---Fault Cause for Central Server----
  -*/
  public static final Property centralServerFaultCause = newProperty(4, "", null);
  
  // Holds the central-side failure text, such as an exception message from
  // startCentralServerSession.
  public String getCentralServerFaultCause() { return getString(centralServerFaultCause); }
  
  public void setCentralServerFaultCause(String v) { setString(centralServerFaultCause, v, null); }
  
  // Invoking this runs doStartSession, which ends remembered sessions and then opens a new HTTP
  // session off the calling thread.
  public static final Action startSession = newAction(0, null);
  
  public void startSession() { invoke(startSession, null, null); }
  
  // Invoking this queues a sessionend request for the current milestoneSessionId.
  public static final Action stopSession = newAction(0, null);
  
  public void stopSession() { invoke(stopSession, null, null); }
  
  @Override
  public Type getType() { return TYPE; }
  
  // The registered Type is loaded from this class, and getType() returns it.
  public static final Type TYPE = Sys.loadType(BMilestoneDvr.class);

  /**
  * Called by the framework after the containing BVideoDvr.started()
  */
  @Override
  public void videoDvrStarted() throws Exception
  {
    // Clears the remembered ids before any session starts, so closeRecentMilestoneSessions only
    // ends sessions opened after this start.
    setRecentSessionIds("");
    // The connection work is queued rather than run inline, so super.videoDvrStarted() does not
    // wait on TCP or HTTP I/O.
    postAsync( 
      new Runnable () {
        public void run() {
          milestoneDvrStarted();
        }
      }
    );
    super.videoDvrStarted();
  }

  /**
   * @param property to check for changehandling
   * Fired when one of this DVR's properties is changed.
   * Flags the Image and/or Central Server for reconnection.
   * 
   * Call the super class since the child devices deal with node changes also
   *
   */
  public void changed(Property property, Context context)
  {
    // Both server addresses are built from this IP, so both sides are flagged for reconnection on
    // the next doPing.
    if (property.equals(milestoneEngineIpAddress))
    {
      setChangeInImageSever(true);
      setChangeInCentralSever(true);
    }
    else if
      (property.equals(milestoneImageServerPort) ||
       property.equals(uploadEventsPort) ||
       property.equals(credentials))
    {
      // These slots belong to the image-server side, so only that side is flagged.
      setChangeInImageSever(true);
    }
    else if
    (property.equals(milestoneCentralPort) ||
     property.equals(milestoneCentralCredentials))
     {
       // Only the central TCP session uses the central port and central credentials.
       setChangeInCentralSever(true);
     }
    // The super call runs for every property, including the flagged ones, so inherited change
    // handling still happens.
    super.changed(property, context);
  }

  /**
   * Called asynchronously from videoDvrStarted() to open the
   * Central and Image Server sessions.
   */
  public void milestoneDvrStarted() {
    
    getLogger().info("Milestone DVR starting..");
    
    // Both faults are raised up front. Opening a TCP session never clears them; only a later HTTP
    // success clears them, so the DVR reports failure until the engine really answers.
    setCentralServerFaultCause("Milestone Central server not yet connected..");
    setCentralServerFaultStatus(true);

    setImageServerFaultCause("Milestone Image server not yet connected..");
    setImageServerFaultStatus(true);

    // The central session also swaps in a fresh MilestoneTcpListener. The image session registers
    // this object for socketTerminated callbacks.
    startCentralServerSession(); // Start tcp session with Milestone Engine for Central Server messages
    
    startImageServerSession(); // Start tcp session with Milestone Engine for Image Server messages
    
    // Update ping status
    updatePingStatus();
    
    // Queued again so the HTTP sessionstart runs after the TCP setup. doStartSession itself posts
    // the blocking work to another async task.
    postAsync(
            new Runnable() {
                public void run()
                  {
                	doStartSession();
                  }
              }
      );
  }
  
  // The old listener is unregistered before the replacement is registered, so repeated calls from
  // doPing do not leave the previous listener attached. Any failure, whether in registration or in
  // opening the session, becomes the central fault cause.
  private void startCentralServerSession() {
    
    try {
      if (listener != null)
      {
        getMilestoneNetwork().tcpcomm().unregisterCommListener(listener, getFilter());
      }
      listener = new MilestoneTcpListener(this);
      getMilestoneNetwork().tcpcomm().registerCommListener(listener, getFilter(), false);
      // This opens the link session and sends the initial message. An exception here skips the
      // remaining steps and lands in the catch.
      startTcpCpSession();
  }

  catch (Exception e)
  {
     // The exception message becomes the shown cause, and the fault stays raised until a
     // successful doPingSession clears it.
     setCentralServerFaultCause(e.getMessage());
     setCentralServerFaultStatus(true);
  }
  }

  // The registration runs before the try, so an exception from it propagates to the caller instead
  // of being recorded as an image fault.
  private void startImageServerSession() {

    // Registering this object routes socket drops to socketTerminated, which auto-restarts
    // whichever managed session was active.
    link().registerTcpEvenListener(this);

    try
    {
    // A failure to create the link session is recorded as the image fault instead of propagating.
    startTcpIsSession();
    }
    catch (Exception e)
    {
      setImageServerFaultCause(e.getMessage());
      setImageServerFaultStatus(true);
    }
  }
  
  // Maps the two fault flags to the inherited ping result. With both flags set, the image cause
  // comes first.
  public void updatePingStatus()
  {
    if (getImageServerFaultStatus() && getCentralServerFaultStatus())
    {
      // For example, image cause "X" and central cause "Y" give the failure text "X. Y".
      pingFail(getImageServerFaultCause() + ". " + getCentralServerFaultCause());
      
    }

    else if (getImageServerFaultStatus())
    {
      pingFail(getImageServerFaultCause());
    }

    else if (getCentralServerFaultStatus())
    {
      pingFail(getCentralServerFaultCause());
    }
    else
    {
      pingOk();
    }
  }
  
  // Each call builds a new session object on the image port without stopping the previous one, so
  // doPing stops the old session before calling here.
  public void startTcpIsSession() throws Exception
   {
     tcpIsSession = new MilestoneTcpSession(httpAddress());
     tcpIsSession.start();
   }

     // The central session is opened and then immediately sent a four-byte CR LF CR LF payload as
     // its first message.
     public void startTcpCpSession() throws Exception
     {
       tcpCpSession = new MilestoneTcpSession(tcpAddress());
       tcpCpSession.start();

       // sendMessage does not wait for a reply. Any response reaches the registered
       // MilestoneTcpListener.
       MilestoneCentralReq req = new MilestoneCentralReq("\r\n\r\n".getBytes()); 
       tcpCpSession.sendMessage(req);
     }

     // The filter accepts every message, so the listener registered with it sees all traffic on
     // the network's tcpcomm. A new filter instance is built on each call.
     ICommFilter getFilter()
  {
    return new ICommFilter() {
      public boolean accept(NMessage message) { return true; }
    };
  }

  /*run context*/
 @Override
 public void stopped() throws Exception
 {
   try {
     // The listener is unregistered before sessions close. Any exception, including one from
     // super.stopped(), is only printed, so stopped() never throws.
     getMilestoneNetwork().tcpcomm().unregisterCommListener(listener, null);
     milestoneDvrStopped();
     
     super.stopped();
    }
    catch (Exception e) {
      e.printStackTrace(); 
    }
  }

/**
 * Called from stopped() to stop communication and close
 * the Image and Central Server sessions.
 */

public void milestoneDvrStopped() throws Exception
{
  // The ping timer is halted and sessionend is queued first. Then both TCP link sessions are
  // closed. The null checks cover sessions that were never created because start failed or did not
  // run.
  stopCommunicating();

  if (tcpIsSession != null)
  {
    tcpIsSession.stop();
  }

  if (tcpCpSession != null)
  {
    tcpCpSession.stop();
  }
}

/**
 * Stop communicating with remote device.
 */

public void stopCommunicating()
{

  // Stopping the timer first prevents a sessionping from racing with the session end.
  if (sessionPingTimer != null)
  {
    sessionPingTimer.stopPingTimer();
  }

  // The id is non-null only after a successful session start or ping. The end request itself runs
  // asynchronously.
  if (milestoneSessionId != null)
  {
    if (getLogger().isLoggable(Level.FINE))
    {
     getLogger().fine("Sending stop...");
    }
    doStopSession(milestoneSessionId);
  }
}
  
/**
 * Get a shortcut reference to the network.
 */

public BMilestoneNetwork getMilestoneNetwork()
{
  // Returns the cached network once one is found. Otherwise it walks up the parent chain to the
  // first BDeviceNetwork and casts it, which throws ClassCastException if that network is not a
  // BMilestoneNetwork. If no network ancestor exists, null is cached and returned, and the walk
  // repeats on the next call.
  if (network != null)
  {
    return network;
  }
  
   BDeviceNetwork devnetwork = null;

   for(BComplex parent = getParent(); parent != null; parent = parent.getParent())
               if( parent instanceof BDeviceNetwork )
               {
                  devnetwork = (BDeviceNetwork)parent;
                  break;
               }
   network = (BMilestoneNetwork) devnetwork;
  
  return network;
}

/*
 * Overrides
 */

public boolean supportsMultistream()
{
  // The DVR declares single-stream support only.
  return false;
}

/*
 * Overrides BVideoDvr
 * Returns the camera type supported by this DVR
 */
public Type getVideoCameraType() { return BMilestoneCamera.TYPE; } 

/*
 * Overrides BVideoDvr
 * Returns the video display type supported by this DVR
 * for legacy DVRs that only provide a single hardcoded display type
 */
public Type getVideoDisplayType() 
{
  // Every camera on this DVR uses this one display type.
  return BMilestoneVideoDisplay.TYPE;
}

/*
 * Overrides BVideoDvr
 * For legacy DVRs that only support a single display type,
 * set or modify any property on the playbackParams or display
 * prior to use.
 * 
 */
public void initPlaybackParams(BPlaybackParams playbackParams, IVideoSession session)
{

}

/*
 * Returns the network type this DVR belongs to.
 */
public Type getNetworkType() { return BMilestoneNetwork.TYPE; }

/*
 * Returns an internal video decoder that will be used if the
 * provided destination does not provide a decoder.
 * This method returns null for DVRs whose display object
 * provides a decoder.
 * 
 */
public IVideoDecoder makeVideoDecoder(BPlaybackParams playbackParams)
{
  // No internal decoder is offered, so decoding depends on the destination or display providing
  // one.
  return null;
}

/**
 * Overrides BVideoDvr
 * This method is responsible for streaming video from the source
 * to the supplied destination.
 * 
 */
public void streamToDestination(BPlaybackParams playbackParams, IVideoDestination videoDestination) 
{
}

//DVR Ping
public void doPing()
{
  // Ping cycles are ignored while the component is not running, which also prevents reconnection
  // during shutdown.
  if (!isRunning()) return;

  // The central side is reopened on a configuration change or a standing fault. The change flag is
  // cleared first, so if reopening fails, only the fault flag drives the retry on the next ping.
  if (getChangeInCentralSever() || getCentralServerFaultStatus()) {
    setChangeInCentralSever(false);
    
    // Stop failures are printed and ignored so the reopen below still runs.
    try {
      if (tcpCpSession != null)
         tcpCpSession.stop();
      } 
      catch (Exception e){e.printStackTrace();}
      startCentralServerSession(); 
   }
   
   // The image-side change flag is left set here. It is cleared only after the HTTP status check
   // below succeeds.
   if (getChangeInImageSever() || getImageServerFaultStatus()) {
     try {
       if(tcpIsSession != null)
         tcpIsSession.stop();
     } 
     catch (Exception e){e.printStackTrace();}
     startImageServerSession();
   }

   // Any exception from key lookup, network lookup or the status request leads to the catch block,
   // which marks both servers faulted.
   try  {
    // Get DVR status over HTTP.
    String passKey = getUpdatedImageServerKey();                                 
        
    // Username comes from the credentials slot, and the password comes from the fox RPC lookup. If
    // the lookup fails, passKey is null.
    BUsernameAndPassword usernameAndPassword = new BUsernameAndPassword();
          usernameAndPassword.setUsername(getCredentials().getUsername());
          usernameAndPassword.setPassword(BPassword.make(passKey));

    // The status request goes through the network's HTTP comm to the image-server address.
    MilestoneHttpUtil.getDvrStatus(getMilestoneNetwork().hcomm(), httpAddress(), usernameAndPassword);
 
    // After a reconnect or fault, success here starts a new HTTP session, and that start clears
    // the image fault if it succeeds. With no pending change or fault, the image fault is cleared
    // directly.
    if(getChangeInImageSever() || getImageServerFaultStatus()) {
      setChangeInImageSever(false);
      doStartSession();
   }
   else {
      setImageServerFaultCause("");
      setImageServerFaultStatus(false);
   }
 }
 catch (Exception e) {
   // An unreachable DVR marks both servers faulted, and ends the current HTTP session if there is
   // one.
   setImageServerFaultCause("DVR is not reachable.");
   setImageServerFaultStatus(true);
   setCentralServerFaultStatus(true);

   if (milestoneSessionId != null)
   {
     doStopSession(milestoneSessionId);
   }
 }
 finally {
  // Update ping status
  updatePingStatus();
 }
}

/**
 * Start the Milestone DVR session
 */
public void doStartSession()
{
  // Both steps run on one async task: first every remembered session is ended, then a new one is
  // started. Each issues blocking HTTP requests, so the caller is not held up.
  postAsync(
    new Runnable() {
      public void run()
      {
        closeRecentMilestoneSessions();
        //doStartSessionSync() returns false if the session could not be started.
        doStartSessionSync();
      }        
    }
  );
}

// Lock object that serializes the read-modify-write of recentSessionIds between
// rememberMilestoneSession and closeRecentMilestoneSessions.
protected Object sessionTracking = new Object();

// Lifecycle values for MilestoneSession.state. isActive() tests for SESSION_ACTIVE, and
// sessionTerminated uses it to decide on an auto-restart.
static final int SESSION_INIT = 0;
static final int SESSION_STARTING = 1;
static final int SESSION_ACTIVE = 2;
static final int SESSION_FAULT = 4;
static final int SESSION_STOPPED = 5;

// Puts the new id at the front and keeps at most x ids in total. The kept old tokens are prepended
// one by one, so they come out in reverse order. For example, with x = 3, stored "c;b;a;" and new
// id d: the tokens c and b pass the ++tokenNumber<x test (1<3, 2<3), a fails at 3<3, and the
// result is "d;b;c;".
public void rememberMilestoneSession(String milestoneSessionId)
{
  synchronized (sessionTracking)
  {
      int x = getMaxRecentSessionsToClose();
      String recentSessions = getRecentSessionIds();
      String recentSessionsPossiblyTruncated = "";

      StringTokenizer t = new StringTokenizer(recentSessions, ";");
      int tokenNumber = 0;
      while (t.hasMoreTokens() && ++tokenNumber<x)
        recentSessionsPossiblyTruncated = t.nextToken() + ';' + recentSessionsPossiblyTruncated;

      recentSessionsPossiblyTruncated = milestoneSessionId + ';' + recentSessionsPossiblyTruncated;
      setRecentSessionIds(recentSessionsPossiblyTruncated);
    }
  }

// Sends a blocking sessionend for up to x stored ids while holding the lock. The list is then
// cleared whatever each stop returned. With x = 100, tokenNumber++<x admits tokens 0 through 99.
protected void closeRecentMilestoneSessions()
{
  synchronized (sessionTracking)
  {
      int x = getMaxRecentSessionsToClose();
      String recentSessions = getRecentSessionIds();

      StringTokenizer t = new StringTokenizer(recentSessions, ";");
      int tokenNumber = 0;
      while (t.hasMoreTokens() && tokenNumber++<x)
      {
       String msSessionId = t.nextToken();
       // doStopSessionSync logs failures and returns false instead of throwing, so one bad id does
       // not stop the loop.
       doStopSessionSync(msSessionId);
      }
      setRecentSessionIds("");
  }
}

// Refuses to contact the engine when the component is not running and returns false.
public boolean doStartSessionSync()
{

  if (isRunning())
  {
    return doSessionStartSync();
  }
  return false;
}

// Handler for the stopSession action. It ends whatever id is current at the moment of the call.
public void doStopSession()
{
  doStopSession(milestoneSessionId);
}

// msSessionId is captured by the runnable, so the id being ended cannot change if
// milestoneSessionId is replaced before the task runs.
public void doStopSession(String msSessionId){
  postAsync(
    new Runnable() {
      public void run() {
        doStopSessionSync(msSessionId);
      }
    }
  );
}

// Issues a sessionend request for one id. Request and parse failures are logged at SEVERE and
// reported as false, never thrown.
public boolean doStopSessionSync(String msSessionId)
{
  
  try {
    String meth = "GET";
    String uri = "/sessionhandler.xml?command=sessionend&sessionid=" + msSessionId;
    // The request is built with the engine IP and image port. setAddress below applies the same
    // address through httpAddress().
    NHttpRequest rqst = new NHttpRequest(new BIpAddress(getMilestoneEngineIpAddress(), getMilestoneImageServerPort()), meth, uri);        
        
        String passKey = getUpdatedImageServerKey();
                      
        BUsernameAndPassword usernameAndPassword = new BUsernameAndPassword();
        usernameAndPassword.setUsername(getCredentials().getUsername());
        usernameAndPassword.setPassword(BPassword.make(passKey));
        rqst.setUsernamePassword(usernameAndPassword);
    // Credentials are both attached to the request and added as a Basic authorization header,
    // using the RPC-fetched password.
    rqst.addBasicAuthorization(getCredentials().getUsername(), passKey); 

    rqst.setAddress(httpAddress());
        
    // The call blocks on the caller's thread until the response data arrives.
    byte[] rsp = getMilestoneNetwork().hcomm().sendRequest(rqst).getData();

    String milestoneResultString = "";
    XParser xmlParser = null;
    XElem milestoneMethodResponse = null;

    try {
      // The response bytes are decoded with the platform default charset.
      xmlParser = XParser.make(new String(rsp, 0, rsp.length));
      milestoneMethodResponse = xmlParser.parse();
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new Exception("Unable to parse the expected XML response", e);
    }

    // A parse that yields no root element is treated as an error, which the outer catch turns into
    // false.
    if (milestoneMethodResponse == null)
      throw new Exception("SessionStop - No <methodresponse> tag.");

    if (!("ok".equals(milestoneResultString)))  return false;
    
    return true;
  }
  catch (Exception e){
    getLogger().log(Level.SEVERE, "Error in Milestone Session Stop" + e);
    return false;
    }
}

/**
 * Start a new Milestone Recording Session
 */

public boolean doSessionStartSync()
{
  // Sends sessionstart. On success it records the id, restarts the ping timer and clears the image
  // fault. Every path ends in updatePingStatus.
  boolean milestoneSessionFailure = false;
  
  try {
    String meth = "GET";
    String uri = "/sessionhandler.xml?command=sessionstart";
    NHttpRequest rqst = new NHttpRequest(new BIpAddress(getMilestoneEngineIpAddress(), getMilestoneImageServerPort()), meth, uri);        
        
        String passKey = getUpdatedImageServerKey();
                      
        BUsernameAndPassword usernameAndPassword = new BUsernameAndPassword();
        usernameAndPassword.setUsername(getCredentials().getUsername());
        usernameAndPassword.setPassword(BPassword.make(passKey));
        rqst.setUsernamePassword(usernameAndPassword);
    rqst.addBasicAuthorization(getCredentials().getUsername(), passKey); 

    rqst.setAddress(httpAddress());
        
    byte[] rsp = getMilestoneNetwork().hcomm().sendRequest(rqst).getData();

  // isSuccessfulSessionStart stores the parsed id in milestoneSessionId as a side effect. It
  // returns true or throws, and any throw ends in the catch below.
  if(isSuccessfulSessionStart(rsp))
  {
    if (milestoneSessionFailure) milestoneSessionFailure = false; 

    // The new id is remembered so a later doStartSession can end it before opening another
    // session.
    rememberMilestoneSession(milestoneSessionId);
    
    // The old timer is stopped before its replacement starts, so at most one ping thread created
    // here is running at a time.
    if (sessionPingTimer != null) sessionPingTimer.stopPingTimer();
    
    sessionPingTimer = new SessionPingTimer();
    sessionPingTimer.start();
    
    setImageServerFaultCause("");
    setImageServerFaultStatus(false);
    
    return true;
  }
  else {
    milestoneSessionFailure = true;
    milestoneSessionId = null;
    
  try {
        Clock.schedule(this, BRelTime.make(FORTY_FIVE_SECONDS), startSession, null);
  }
  catch (NotRunningException nre)
  { }

  return false;
  }
    
  } catch (Exception e) {
    // The lexicon message is filled with the engine IP and image port so the fault cause names the
    // server that failed.
    Object args[] = new Object[2];
       
    args[0] = new String(getMilestoneEngineIpAddress());
       args[1] = getMilestoneImageServerPort();
       setImageServerFaultCause(Lexicon.make(getClass()).getText("MilestoneImageServerPingSessionStartFailure", args));
       setImageServerFaultStatus(true);
       // The same text is logged at SEVERE, with the stack trace array passed as the log
       // parameter.
       getLogger().log(Level.SEVERE, Lexicon.make(getClass()).getText("MilestoneImageServerPingSessionStartFailure", args), e.getStackTrace());

       return false;
  }
  finally
  {
    //Update ping status
    updatePingStatus();
  }
}

// Expects a root element whose result child has the exact text "ok", because the result text is
// not trimmed, and a sessionid child with non-blank text. For example, a reply with result "ok"
// and sessionid " 42 " sets milestoneSessionId to "42" and returns true. Every other shape throws
// an exception naming the first missing or bad part.
public boolean isSuccessfulSessionStart(byte[] response)
throws Exception
{
  String milestoneResultString = "";
  XParser xmlParser = null;
  XElem milestoneMethodResponse = null;

  try {
    // Parse errors are wrapped, so the caller's catch sees one exception type for bad XML.
    xmlParser = XParser.make(new String(response, 0, response.length));
    milestoneMethodResponse = xmlParser.parse();
  }
  catch (Exception e) {
    throw new Exception("Unable to parse the expected XML response", e);
  }
  
  if (milestoneMethodResponse != null)
  {
    //Retrieve the result from the XML response 
    XElem milestoneResult = milestoneMethodResponse.elem("result");

    if (milestoneResult != null)
    {
      XText milestoneResultText = milestoneResult.text();

      if (milestoneResultText != null)
      {
        milestoneResultString = milestoneResultText.string();
          
          // Any value other than exactly "ok", including one with surrounding whitespace, leads to
          // the bad-result exception.
          if ("ok".equals(milestoneResultString))
          { 
        //Retrieve the session ID from the XML response
        XElem milestoneSessionIdElem = milestoneMethodResponse.elem("sessionid");

        if (milestoneSessionIdElem != null)
        {
          XText milestoneSessionIdText = milestoneSessionIdElem.text();
          
          if (milestoneSessionIdText != null)
          {
            String milestoneSessionIdString = milestoneSessionIdText.string().trim();
            
            // A whitespace-only id is rejected, so an empty session id is never stored.
            if (milestoneSessionIdString.length() > 0)
            {
              this.milestoneSessionId = milestoneSessionIdString;
              return true;
            }
            
            throw new Exception("Milestone sessionid string is an empty string.");
          }
          
          throw new Exception("SesionStart - <sessionid> ... </sessionid> tag contains no text.");
        }
        
        throw new Exception("SesionStart - No <sessionid> tag.");
       }
        
       throw new Exception("SesionStart - <result> ... </result> tag contains bad result: "+ milestoneResultString);
      }
      
      throw new Exception("SesionStart - No <result> tag.");
    }
    
    throw new Exception("SesionStart - No <result> tag.");
  }
  
  throw new Exception("SesionStart - No <methodresponse> tag.");
}

/** 
* Session Ping Timer Thread
*/
  
public class SessionPingTimer extends Thread {
  /**
   * Each timer gets a distinct thread name from the shared static counter, for example
   * milestone.sessionPing.1 and then milestone.sessionPing.2.
   */
  public SessionPingTimer() {
    super("milestone.sessionPing." + nextSessionPingTimerId++);
  }
  
  /**
   * Sleeps 45 seconds before each ping, so the first ping comes 45 seconds after the session
   * starts. An interrupt from stopPingTimer ends the sleep and the thread at once.
   */
  public void run() {
    try {
      while (running) {
        Thread.sleep(FORTY_FIVE_SECONDS);
        doPingSession();
      }
    } catch (InterruptedException e) {
      // Timer was stopped.
    }
  }
  
  /**
   * Clearing the flag ends the loop even if a ping is running. The interrupt cuts short a sleep in
   * progress.
   */
  public void stopPingTimer() {
    running = false;
    this.interrupt();
  }
  
  BMilestoneDvr dvr;
  public boolean running = true;
}
  
// Follows the same XML shape as a session start, but logs at INFO and returns false instead of
// throwing. If result is "ok" and no sessionid element is present, it returns true and keeps the
// current id.
public boolean isSuccessfulPingResponse(byte[] response)
{
  String milestoneResultString = "";
  XParser xmlParser = null;
  XElem milestoneMethodResponse = null;

  try {
    xmlParser = XParser.make(new String(response, 0, response.length));
    milestoneMethodResponse = xmlParser.parse();
  }
  catch (Exception e){
    e.printStackTrace();
    return false;
  }
  
  if (milestoneMethodResponse != null)
  {
    XElem milestoneResult = milestoneMethodResponse.elem("result");
    
    if (milestoneResult != null)
    {
      XText milestoneResultText = milestoneResult.text();

      if (milestoneResultText != null)
      {
        milestoneResultString = milestoneResultText.string();
        
        if ("ok".equals(milestoneResultString))
        { 
          //Retrieve the session ID from the XML response
          XElem milestoneSessionId = milestoneMethodResponse.elem("sessionid");
          
          if (milestoneSessionId != null)
          {
            XText milestoneSessionIdText = milestoneSessionId.text();
            
            if (milestoneSessionIdText != null)
            {
              String milestoneSessionIdString = milestoneSessionIdText.string().trim();
            
              if (milestoneSessionIdString.length() > 0)
              {
                // When the engine reports a different id, every remembered session is ended, then
                // the new id is adopted and remembered. For example, with current id "a" and reply
                // id "b", sessionend goes out for each stored id, the list is cleared, and it then
                // holds "b;".
                if (!milestoneSessionIdString.equals(this.milestoneSessionId))
                {
                  closeRecentMilestoneSessions();
                  this.milestoneSessionId = milestoneSessionIdString;
                  rememberMilestoneSession(milestoneSessionIdString);
                }
                return true;
              }

              getLogger().log(Level.INFO, "Milestone sessionid string is an empty string.  ");
              return false;
            }
            
            getLogger().log(Level.INFO, "SessionPing - <sessionid> ... </sessionid> tag contains no text.  "); 
            return false;
          }
          return true;
        }
        getLogger().log(Level.INFO, "SessionPing - <result> ... </result> tag contains bad result: "+ milestoneResultString + ".  ");
        return false;
      }
      getLogger().log(Level.INFO, "SessionPing - No <result> tag.  ");
      return false;
    }
    getLogger().log(Level.INFO, "SessionPing - No <result> tag.  ");
  return false;
  }
getLogger().log(Level.INFO, "SessionPing - No <methodresponse> tag.  ");
return false;
}

// Sends sessionping for the current id and returns the outcome as a BBoolean. It is called by the
// ping thread. The finally block updates the fault flags and ping status whether the request threw
// or not.
public BBoolean doPingSession()
{
  BBoolean pinResult = BBoolean.FALSE;

  try {
    String meth = "GET";
    String uri = "/sessionhandler.xml?command=sessionping&sessionid=" + milestoneSessionId;

    NHttpRequest rqst = new NHttpRequest(new BIpAddress(getMilestoneEngineIpAddress(), getMilestoneImageServerPort()), meth, uri);        
        
    String passKey = getUpdatedImageServerKey();
            
    BUsernameAndPassword usernameAndPassword = new BUsernameAndPassword();
    usernameAndPassword.setUsername(getCredentials().getUsername());
    usernameAndPassword.setPassword(BPassword.make(passKey));
    rqst.setUsernamePassword(usernameAndPassword);
    rqst.addBasicAuthorization(getCredentials().getUsername(), passKey); 

    rqst.setAddress(httpAddress());
        
    byte[] rsp = getMilestoneNetwork().hcomm().sendRequest(rqst).getData();
    
    if(isSuccessfulPingResponse(rsp))
    {
      pinResult = BBoolean.TRUE;
    }
    else
    {
      pinResult = BBoolean.FALSE;
    }
  }
    
    catch (Exception e)
    {
      e.printStackTrace();
      pinResult = BBoolean.FALSE;   
    }
    finally
    {
      // A good ping clears the image fault and the central fault together. A bad ping raises both,
      // with an image cause naming the engine IP and port.
      if (pinResult == BBoolean.TRUE)
      {
        setImageServerFaultCause("");
        setImageServerFaultStatus(false);
        setCentralServerFaultStatus(false);
      }
      else
      {
        Object args[] = new Object[2];
       
        args[0] = new String(getMilestoneEngineIpAddress());
        args[1] = getMilestoneImageServerPort();

        setImageServerFaultCause(Lexicon.make(getClass()).getText("MilestoneImageServerPingFailure", args));
        setImageServerFaultStatus(true);
        setCentralServerFaultStatus(true);

      }
      updatePingStatus();
    }
return pinResult;
}

// The id is written by session start and ping parsing, and nulled on a failed start. It can be
// read from other threads without a lock.
public String getMilestoneSessionId() { return milestoneSessionId; }

// A new BIpAddress is built on each call because MilestoneSession.init stores the link session id
// on its address object. Separate objects keep the two TCP sessions from overwriting each other's
// id.
public BIpAddress httpAddress()
{
return new BIpAddress(getMilestoneEngineIpAddress(), getMilestoneImageServerPort());
}

public BIpAddress tcpAddress()
{
// Same engine IP, but with the central port, for the central TCP session.
return new BIpAddress(getMilestoneEngineIpAddress(), getMilestoneCentralPort());
}

// Wraps one TcpLinkLayer session. A null adr means no link session is open, and baseAdr is kept
// for reopening. Most methods are synchronized on the session object, so start, stop and send do
// not interleave.
public class MilestoneSession
{
  public MilestoneSession(BIpAddress address)
  {
    adr = address;
    baseAdr = address;
  }

  /**
   * Restores the base address if the session was stopped, then has the link layer create a session
   * and records its id on that address.
   */
  synchronized void init() throws Exception
  {
    if (adr==null) adr = baseAdr;
    adr.setSessionId(link().createSession(adr));
  }

  /**
   * Called from socketTerminated when the link drops. An active session reconnects with the
   * address it already holds. If that fails, start() sets SESSION_FAULT and the exception is
   * dropped. A session in any other state is marked stopped.
   */
  synchronized void sessionTerminated()
  {
    if (state==SESSION_ACTIVE)
    {
      //auto restart if it was running
      try
      {
        start();
      }
      catch (Exception e) { }
    }
    else
      //otherwise just stop it
    {
      adr = null;
      state = SESSION_STOPPED;
    }
  }

  /**
   * Does nothing if already stopped. Otherwise it closes the link session and marks the object
   * stopped, so a second call is harmless.
   */
  synchronized void stop() throws Exception
  {
    if (adr==null)
      return;

    link().closeSession(adr.getSessionId());
    adr = null;

    state = SESSION_STOPPED;
  }

  public synchronized void sendMessage(NMessage req) throws Exception
  {
    // A stopped session is reopened on demand before sending. This path does not change state, so
    // isActive() can stay false.
    if (adr==null) init();

    req.setAddress(adr);
    getMilestoneNetwork().tcpcomm().sendMessage(req);
  }

  /**
   * Like sendMessage, but blocks for and returns the reply through the network's tcpcomm.
   */
  public synchronized NMessage sendRequest(NMessage req) throws Exception
  {
    if (adr==null) init();

    req.setAddress(adr);
    return getMilestoneNetwork().tcpcomm().sendRequest(req);
  }

  /**
   * Closes the current link session if one is open, then opens a new one through start().
   */
  public void restart() throws Exception
  {
    if (adr!=null) stop();
    start();
  }

  public boolean isActive()
  {
    return state == BMilestoneDvr.SESSION_ACTIVE;
  }

  /**
   * Moves through SESSION_STARTING to SESSION_ACTIVE. On failure it records SESSION_FAULT and
   * rethrows so callers can record the cause.
   */
  synchronized void start() throws Exception
  {
    try {
          state = SESSION_STARTING;
          init();
          state = SESSION_ACTIVE;
    }
    catch (Exception e) {
          state = SESSION_FAULT;
          throw e;
    }
  }

/**
 * Returns -1 when no link session is open, which socketTerminated treats as no match.
 */
synchronized int getLinkSessionId()
{
return (adr == null) ? -1 : adr.getSessionId();
}

BIpAddress adr;
final BIpAddress baseAdr;

/**
 * Starts as SESSION_INIT. start, stop and sessionTerminated change it.
 */
int state = SESSION_INIT;
String status = "";
}

// Adds nothing to MilestoneSession. Both the image and central sessions use this type.
public class MilestoneTcpSession extends MilestoneSession
{
public MilestoneTcpSession(BIpAddress address)
{
  super(address);
}
}

// The network's tcpcomm link layer is cast to TcpLinkLayer to create and close link sessions and
// to register for socket events.
private TcpLinkLayer link()
{
return (TcpLinkLayer) getMilestoneNetwork().tcpcomm().getLinkLayer();
}

// ITcpEvent Handler
public void socketTerminated(BIpAddress addr, boolean server)
{
  // A dropped socket is matched by link session id against both managed sessions. A negative id
  // means no session was ever assigned, so the call returns.
  int sid = addr.getSessionId();

  if (sid < 0)
  {
    return; // no link session assigned
  }

  if (tcpIsSession.getLinkSessionId() == sid)
    tcpIsSession.sessionTerminated();

  if (tcpCpSession.getLinkSessionId() == sid)
    tcpCpSession.sessionTerminated();
}
// Creates the image session lazily and restarts it when it is not active. The returned session is
// opened, or this throws.
public MilestoneTcpSession getTcpIsSession() throws Exception
  {
    if (tcpIsSession == null)
    {
      startTcpIsSession();
    }
    if (!tcpIsSession.isActive())
    {
      tcpIsSession.start();
    }
    return tcpIsSession;
  }

  // Same as the image-side accessor, but for the central session. A lazy creation also sends the
  // initial CR LF CR LF message.
  public MilestoneTcpSession getTcpCpSession() throws Exception
  {
    if (tcpCpSession == null)
    {
      startTcpCpSession();
    }
    if (!tcpCpSession.isActive())
    {
      tcpCpSession.start();
    }
    return tcpCpSession;
  }

  // Reads the image-server password through a fox RPC to getImageServerKeyThruRpc on this
  // component. An empty result or any failure is logged at SEVERE and returns null, which callers
  // pass on as the password.
  public String getUpdatedImageServerKey ()
  {
    String key = null;
    
    try
    {
      key = (String) FoxRpcUtil.doRpc(this, "getImageServerKeyThruRpc", new Object[0])
          .orElseThrow(
              ()-> new BajaRuntimeException("RPC call to read Image Server password on Milestone DVR has failed")
              );
    }
    catch (Exception ex)
    {
      getLogger().log(Level.SEVERE, "RPC call to read Image Server password on Milestone DVR has failed", ex);
    }
    return key;
  }

  // Same pattern as the image-side key lookup, but calls getCentralServerKeyThruRpc for the
  // central credentials.
  public String getUpdatedCentralServerKey ()
  {
    String key = null;
    
    try
    {
      key = (String) FoxRpcUtil.doRpc(this, "getCentralServerKeyThruRpc", new Object[0])
          .orElseThrow(
              ()-> new BajaRuntimeException("RPC call to read Central Server password on Milestone DVR has failed")
              );
    }
    catch (Exception ex)
    {
      getLogger().log(Level.SEVERE, "RPC call to read Central Server password on Milestone DVR has failed", ex);
    }
    return key;
  }
  
  // Runs only over the fox transport and requires W permission. The password value is read inside
  // doPrivileged.
  @NiagaraRpc(permissions = "W", transports = @Transport(type = TransportType.fox))
  public String getImageServerKeyThruRpc (Context cx)
  {
    String password = AccessController.doPrivileged((PrivilegedAction<String>) getCredentials().getPassword()::getValue);
    return password;
  }
  
  // Same as the image-side RPC, but reads the central credentials' password.
  @NiagaraRpc(permissions = "W", transports = @Transport(type = TransportType.fox))
  public String getCentralServerKeyThruRpc (Context cx)
  {
    String password = AccessController.doPrivileged((PrivilegedAction<String>) getMilestoneCentralCredentials().getPassword()::getValue);
    return password;
  }

  // Static, so thread-name numbering is shared by every DVR instance.
  public static int nextSessionPingTimerId = 1;
  
  public String milestoneSessionId = null;
  protected boolean milestoneSessionFailure1  = false;
  protected Object access = new Object();
  // The current ping thread. It is replaced on each successful session start and halted by
  // stopCommunicating.
  protected SessionPingTimer sessionPingTimer = null;
  // Used as the ping thread's sleep period and as a BRelTime delay for scheduling the startSession
  // action.
  public static final long FORTY_FIVE_SECONDS = 45000; // in milliseconds

  protected Object commSynchronizer = new Object();

  // Cached by getMilestoneNetwork after the first parent walk that finds a network.
  BMilestoneNetwork network;
  // Replaced on each startCentralServerSession and unregistered in stopped().
  MilestoneTcpListener listener;

  // Image-side TCP session on httpAddress(). It is null until first started, and doPing recreates
  // it on change or fault.
  private MilestoneTcpSession tcpIsSession;
  // Central-side TCP session on tcpAddress(). It is recreated by startTcpCpSession, which also
  // sends the initial message.
  private MilestoneTcpSession tcpCpSession;

}
