package com.tridium.xprotect.server.management;

import com.tridium.ndriver.datatypes.BAddress;
import com.tridium.ndriver.poll.BINPollable;
import com.tridium.ndriver.util.SfUtil;
import com.tridium.nvideo.datatypes.BNullVideoDeviceId;
import com.tridium.nvideo.display.BDisplayDeviceExt;
import com.tridium.nvideo.dvr.BVideoDvr;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoDestination;
import com.tridium.videoDriver.videoStream.IVideoSession;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;
import com.tridium.xprotect.BMilestoneXProtectNetwork;
import com.tridium.xprotect.camera.BXProtectCamera;
import com.tridium.xprotect.camera.BXProtectCameraDeviceExt;
import com.tridium.xprotect.datatypes.BXProtectEventTypesEnum;
import com.tridium.xprotect.event.BXProtectEventProxyExt;
import com.tridium.xprotect.server.recording.BXProtectRecordingServer;
import com.tridium.xprotect.server.recording.BXProtectRecordingServerDeviceExt;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Milestone XProtect Management Server
 * 
 */
@NiagaraType
@NiagaraProperties(
  {
    // Milestone XProtect management server device. It owns the single login connection and the
    // camera and recording server extensions, and keeps lists of subscribed event proxies.
    @NiagaraProperty(
      name = "address",
      type = "BAddress",
      defaultValue = "new BAddress()",
      flags = 4,
      override = true
    ),
    @NiagaraProperty(
      name = "displays",
      type = "BDisplayDeviceExt",
      defaultValue = "new BDisplayDeviceExt()",
      flags = 4,
      override = true
    ),
    @NiagaraProperty(
      name = "videoDeviceId",
      type = "BVideoDeviceId",
      defaultValue = "new BNullVideoDeviceId()",
      flags = 4,
      override = true
    ),
    @NiagaraProperty(
      name = "faultCause",
      type = "String",
      defaultValue = "",
      flags = 67,
      facets = @Facet("BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE)"),
      override = true
    ),
    @NiagaraProperty(
      name = "connection",
      type = "BXProtectManagementConnection",
      defaultValue = "new BXProtectManagementConnection()",
      facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")
    ),
    @NiagaraProperty(
      name = "pollFrequency",
      type = "BPollFrequency",
      defaultValue = "BPollFrequency.slow"
    ),
    @NiagaraProperty(
      name = "multistreamPreferences",
      type = "BVideoSourcePreferences",
      defaultValue = "new BXProtectMultistreamPreferences()",
      override = true
    ),
    @NiagaraProperty(
      name = "cameras",
      type = "BCameraDeviceExt",
      defaultValue = "new BXProtectCameraDeviceExt()",
      override = true
    ),
    @NiagaraProperty(
      name = "recordingServers",
      type = "BXProtectRecordingServerDeviceExt",
      defaultValue = "new BXProtectRecordingServerDeviceExt()"
    )
  } )
@NiagaraAction(
  name = "activateUnsolicitedEvents",
  flags = 4
)
public class BXProtectManagementServer
  extends BVideoDvr
  implements BINPollable
{
  //region /*+ ------------- BEGIN COMPONENT INTERFACE ------------- */
  //region Property "address"

  /**
   * Slot for the {@code address} property.
   * @see #getAddress
   * @see #setAddress
   */
  public static final Property address = newProperty(4, new BAddress(), null);

  //endregion Property "address"

  //region Property "displays"

  /**
   * Slot for the {@code displays} property.
   * @see #getDisplays
   * @see #setDisplays
   */
  public static final Property displays = newProperty(4, new BDisplayDeviceExt(), null);

  //endregion Property "displays"

  //region Property "videoDeviceId"

  /**
   * Slot for the {@code videoDeviceId} property.
   * @see #getVideoDeviceId
   * @see #setVideoDeviceId
   */
  public static final Property videoDeviceId = newProperty(4, new BNullVideoDeviceId(), null);

  //endregion Property "videoDeviceId"

  //region Property "faultCause"

  /**
   * Slot for the {@code faultCause} property.
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause = newProperty(67, "", BFacets.make("multiLine", BBoolean.TRUE));

  //endregion Property "faultCause"

  //region Property "connection"

  /**
   * Slot for the {@code connection} property.
   * @see #getConnection
   * @see #setConnection
   */
  public static final Property connection = newProperty(0, new BXProtectManagementConnection(), SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN));

  /**
   * Get the {@code connection} property.
   * @see #connection
   */
  public BXProtectManagementConnection getConnection() { return (BXProtectManagementConnection)get(connection); }

  /**
   * Set the {@code connection} property.
   * @see #connection
   */
  public void setConnection(BXProtectManagementConnection v) { set(connection, v, null); }

  //endregion Property "connection"

  //region Property "pollFrequency"

  /**
   * Slot for the {@code pollFrequency} property.
   * @see #getPollFrequency
   * @see #setPollFrequency
   */
  public static final Property pollFrequency = newProperty(0, BPollFrequency.slow, null);

  /**
   * Get the {@code pollFrequency} property.
   * @see #pollFrequency
   */
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }

  /**
   * Set the {@code pollFrequency} property.
   * @see #pollFrequency
   */
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

  //endregion Property "pollFrequency"

  //region Property "multistreamPreferences"

  /**
   * Slot for the {@code multistreamPreferences} property.
   * @see #getMultistreamPreferences
   * @see #setMultistreamPreferences
   */
  public static final Property multistreamPreferences = newProperty(0, new BXProtectMultistreamPreferences(), null);

  //endregion Property "multistreamPreferences"

  //region Property "cameras"

  /**
   * Slot for the {@code cameras} property.
   * @see #getCameras
   * @see #setCameras
   */
  public static final Property cameras = newProperty(0, new BXProtectCameraDeviceExt(), null);

  //endregion Property "cameras"

  //region Property "recordingServers"

  /**
   * Slot for the {@code recordingServers} property.
   * @see #getRecordingServers
   * @see #setRecordingServers
   */
  public static final Property recordingServers = newProperty(0, new BXProtectRecordingServerDeviceExt(), null);

  /**
   * Get the {@code recordingServers} property.
   * @see #recordingServers
   */
  public BXProtectRecordingServerDeviceExt getRecordingServers() { return (BXProtectRecordingServerDeviceExt)get(recordingServers); }

  /**
   * Set the {@code recordingServers} property.
   * @see #recordingServers
   */
  public void setRecordingServers(BXProtectRecordingServerDeviceExt v) { set(recordingServers, v, null); }

  //endregion Property "recordingServers"

  //region Action "activateUnsolicitedEvents"

  /**
   * Slot for the {@code activateUnsolicitedEvents} action.
   * @see #activateUnsolicitedEvents()
   */
  public static final Action activateUnsolicitedEvents = newAction(4, null);

  /**
   * Invoke the {@code activateUnsolicitedEvents} action.
   * @see #activateUnsolicitedEvents
   */
  public void activateUnsolicitedEvents() { invoke(activateUnsolicitedEvents, null, null); }

  //endregion Action "activateUnsolicitedEvents"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BXProtectManagementServer.class);

  //endregion Type

  //endregion /*+ ------------- END COMPONENT INTERFACE ------------- */

  //**************************************************************************
  // Methods
  //**************************************************************************

  @Override
  public void descendantsStarted() throws Exception
  {
    ((BMilestoneXProtectNetwork)getNetwork()).getPoll().subscribe(this);
    // Subscribes to the network's poll only after all child components have started, so the
    // connection exists when the first ping arrives.
    super.descendantsStarted();
  }

  @Override
  public void stopped() throws Exception
  {
    ((BMilestoneXProtectNetwork)getNetwork()).getPoll().unsubscribe(this);
    super.stopped();
  }

  @Override
  public void changed(Property prop, Context cx)
  {
    if(!isRunning())
    {
      return;
    }
    super.changed(prop, cx);

    // Turning the server on or off connects or disconnects the login, but only when the current
    // state differs from what is needed.
    if (prop == enabled)
    {
      if (getEnabled() && !getConnection().isConnected()) // Server is enabled, connection is not connected
      {
        getConnection().connect();
      }
      else if (!getEnabled() && getConnection().isConnected()) // Server is disabled, connection is connected
      {
        getConnection().disconnect();
      }
    }
  }

  // The ping doubles as the reconnect attempt. Only cameras already marked down are pinged
  // afterwards, which keeps each ping cycle light.
  public void doPing()
  {
    if (getConnection().isConnecting()) 
    {
      return;
    }
    getConnection().tryConnectSync();

    // After (re)connection, immediately trigger a ping on all cameras that are down
    BIVideoCamera[] cameras = getCameras().getAllCameras();
    if ((cameras != null) && (cameras.length > 0)) 
    {
      for (int i = 0; i < cameras.length; i++) 
      {
        // The cast assumes every camera here is a BXProtectCamera.
        BXProtectCamera xprotectCamera = (BXProtectCamera)cameras[i];

        if (xprotectCamera.getStatus().isDown())
        {
          xprotectCamera.doPing();
        }
      }
    }
  }

  @Override
  public Type getVideoCameraType()
  {
    return BXProtectCamera.TYPE;
  }

  @Override
  public Type getNetworkType()
  {
    return BMilestoneXProtectNetwork.TYPE;
  }

  @Override
  public void streamToDestination(BPlaybackParams params, IVideoDestination dest)
  {
  }

  @Override
  public void doPoll()
  {
  }

  // Only motionDetected and cameraFail proxies are kept; any other event type is ignored. Adding
  // the same proxy again is not prevented.
  public void registerEventProxy(BXProtectEventProxyExt ev, BXProtectEventTypesEnum eventType)
  {
    if(eventType == BXProtectEventTypesEnum.motionDetected) motion.add(ev);
    if(eventType == BXProtectEventTypesEnum.cameraFail) camFail.add(ev);
  }

  public void unregisterEventProxy(BXProtectEventProxyExt ev, BXProtectEventTypesEnum eventType)
  {
    if(eventType == BXProtectEventTypesEnum.motionDetected) motion.remove(ev);
    if(eventType == BXProtectEventTypesEnum.cameraFail) camFail.remove(ev);
  }
  
  public void doActivateUnsolicitedEvents()
  {
    
  }

  @Override
  public void initPlaybackParams(BPlaybackParams params, IVideoSession session)
  {

  }

  @Override
  public boolean supportsMultistream()
  {
    return false;
  }

  @Override
  public Type getVideoRecordingServerType()
  {
    return BXProtectRecordingServer.TYPE;
  }

  @Override
  public IVideoDecoder makeVideoDecoder(BPlaybackParams params)
  {
    return null;
  }

  // Event proxies, by event type, that registerEventProxy adds and unregisterEventProxy removes.
  Array<BXProtectEventProxyExt> motion = new Array(BXProtectEventProxyExt.class);
  Array<BXProtectEventProxyExt> camFail = new Array(BXProtectEventProxyExt.class);
}
