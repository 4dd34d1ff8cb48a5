/*
 * Represents one Milestone XProtect camera in a Niagara station and turns station actions into
 * XProtect requests: pan/tilt, zoom, move to preset, ping, recording start/stop, and video
 * streaming. All camera traffic goes through one per-camera MilestoneTcpSession, which holds a
 * link-layer session on the network's TCP comm and starts it lazily. The camera is started
 * asynchronously after videoCameraStarted and closed in stopped. If the socket drops,
 * socketTerminated calls it back so it can restart. Preset names are read over a separate web
 * service during each successful ping and stored in presetText. That range then supplies the
 * default preset action arguments.
 */
package com.tridium.xprotect.camera;

import com.tridium.driver.util.DrUtil;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.comm.tcp.TcpLinkLayer;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.util.SfUtil;
import com.tridium.nvideo.camera.BVideoCamera;
import com.tridium.nvideo.camera.BVideoSourcePreferences;
import com.tridium.util.EscUtil;
import com.tridium.videoDriver.alarm.BIVideoAlarmRecorder;
import com.tridium.videoDriver.enums.BVideoFocusEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import com.tridium.videoDriver.enums.BVideoIrisEnum;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;
import com.tridium.videoDriver.enums.BVideoZoomEnum;
import com.tridium.videoDriver.event.BIVideoEventProvider;
import com.tridium.videoDriver.event.BVideoEventRecall;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoDestination;
import com.tridium.videoDriver.videoStream.IVideoSession;
import com.tridium.videoDriver.videoStream.IVideoStream;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;
import com.tridium.web.rpc.BChangeUserPasswordRpc;
import com.tridium.xprotect.BMilestoneXProtectNetwork;
import com.tridium.xprotect.event.BXProtectEventCameraExt;
import com.tridium.xprotect.event.BXProtectVideoEventRecall;
import com.tridium.xprotect.messages.XProtectCameraInitiateRecordingReq;
import com.tridium.xprotect.messages.XProtectCameraPingReq;
import com.tridium.xprotect.messages.XProtectCameraPingRsp;
import com.tridium.xprotect.messages.XProtectMoveToPresetReq;
import com.tridium.xprotect.messages.XProtectPanTiltReq;
import com.tridium.xprotect.messages.XProtectVideoStreamReq;
import com.tridium.xprotect.messages.XProtectZoomReq;
import com.tridium.xprotect.server.management.BXProtectManagementConnection;
import com.tridium.xprotect.server.management.BXProtectManagementServer;
import com.tridium.xprotect.server.recording.BXProtectRecordingServer;
import com.tridium.xprotect.soap.IMIPService;
import com.tridium.xprotect.util.WebProcessUtil;
import com.tridium.xprotect.util.XProtectVideoStreamUtil;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.web.BWebService;

/**
 * The annotation block declares the slots whose generated constants and accessors appear in the
 * Properties and Actions regions below, so both must be changed together.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "videoDeviceId",
    type = "BVideoDeviceId",
    defaultValue = "new BXProtectCameraDeviceId()",
    flags = 0,
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)"),
    override = true
  ),
  @NiagaraProperty(
    name = "ptzSupport",
    type = "BVideoCameraInfo",
    defaultValue = "new BXProtectCameraInfo()",
    flags = 0,
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)"),
    override = true
  ),
  @NiagaraProperty(
    name = "fastSpeed",
    type = "int",
    defaultValue = "10",
    flags = 0,
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN, sf)")
  ),
  @NiagaraProperty(
    name = "events",
    type = "BPointDeviceExt",
    defaultValue = "new BXProtectEventCameraExt()",
    flags = 0
  ),
  @NiagaraProperty(
    name = "eventRecaller",
    type = "BVideoEventRecall",
    defaultValue = "new BXProtectVideoEventRecall()",
    flags = 6
  ),
  @NiagaraProperty(
    name = "presetText",
    type = "BEnumRange",
    defaultValue = "BEnumRange.DEFAULT",
    flags = 1
  ),
  @NiagaraProperty(
    name = "stopRecordingMode",
    type = "BXProtectStopRecordingModeEnum",
    defaultValue = "BXProtectStopRecordingModeEnum.onTimer",
    flags = 0,
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")
  )})
@NiagaraActions({
  @NiagaraAction(
    name = "getPresetList"
  ),
  @NiagaraAction(
    name = "moveToPreset",
    parameterType = "BValue",
    defaultValue = "BDynamicEnum.make(0, (BEnumRange)presetText.getDefaultValue())",
    flags = 20,
    override = true
  ),
  @NiagaraAction(
    name = "storePreset",
    parameterType = "BValue",
    defaultValue = "BDynamicEnum.make(0, (BEnumRange)presetText.getDefaultValue())",
    flags = 20,
    override = true
  )})
public class BXProtectCamera
  extends BVideoCamera
  implements BIVideoAlarmRecorder, BIVideoEventProvider
{
//region Properties
  private static BFacets sf = BFacets.make("min", BInteger.make(0), "max", BInteger.make(15));

  public static final Property videoDeviceId = newProperty(
    0,
    new BXProtectCameraDeviceId(),
    SfUtil.incl(
      "ed"
    )
  );

  public static final Property ptzSupport = newProperty(
    0,
    new BXProtectCameraInfo(),
    SfUtil.incl(
      "ed.un"
    )
  );

  public static final Property fastSpeed = newProperty(
    0,
    10,
    SfUtil.incl(
      "ed.un",
      BXProtectCamera.sf
    )
  );

  public int getFastSpeed()
  {
    return getInt(fastSpeed);
  }

  public void setFastSpeed(int v)
  {
    setInt(fastSpeed, v, null);
  }

  public static final Property events = newProperty(
    0,
    new BXProtectEventCameraExt(),
    null
  );

  public BPointDeviceExt getEvents()
  {
    return (BPointDeviceExt) get(events);
  }

  public void setEvents(BPointDeviceExt v)
  {
    set(events, v, null);
  }

  public static final Property eventRecaller = newProperty(
    6,
    new BXProtectVideoEventRecall(),
    null
  );

  public BVideoEventRecall getEventRecaller()
  {
    return (BVideoEventRecall) get(eventRecaller);
  }

  public void setEventRecaller(BVideoEventRecall v)
  {
    set(eventRecaller, v, null);
  }

  public static final Property presetText = newProperty(
    1,
    BEnumRange.DEFAULT,
    null
  );

  public BEnumRange getPresetText()
  {
    return (BEnumRange) get(presetText);
  }

  public void setPresetText(BEnumRange v)
  {
    set(presetText, v, null);
  }

  public static final Property stopRecordingMode = newProperty(
    0,
    BXProtectStopRecordingModeEnum.onTimer,
    SfUtil.incl(
      "ed.un"
    )
  );

  public BXProtectStopRecordingModeEnum getStopRecordingMode()
  {
    return (BXProtectStopRecordingModeEnum) get(stopRecordingMode);
  }

  public void setStopRecordingMode(BXProtectStopRecordingModeEnum v)
  {
    set(stopRecordingMode, v, null);
  }
//endregion

//region Actions
  public static final Action getPresetList = newAction(0, null);

  public void getPresetList()
  {
    invoke(getPresetList, null, null);
  }

  // These static defaults use ordinal 0 of the default range. At runtime getActionParameterDefault
  // replaces them with the first ordinal of the live presetText.
  public static final Action moveToPreset = newAction(
    20,
    BDynamicEnum.make(0, (BEnumRange) presetText.getDefaultValue()),
    null
  );

  public static final Action storePreset = newAction(
    20,
    BDynamicEnum.make(0, (BEnumRange) presetText.getDefaultValue()),
    null
  );
//endregion

//region Type
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BXProtectCamera.class);
//endregion

  static final int SESSION_INIT = 0;
  static final int SESSION_STARTING = 1;
  static final int SESSION_ACTIVE = 2;
  static final int SESSION_FAULT = 4;
  static final int SESSION_STOPPED = 5;

  @Override
  public void videoCameraStarted()
    throws Exception
  {
    // The three flags are cleared before the superclass starts, matching the empty handlers for
    // store preset, iris and focus further down.
    getPtzSupport().setSupportsStorePreset(false);
    getPtzSupport().setSupportsIris(false);
    getPtzSupport().setSupportsFocus(false);

    super.videoCameraStarted();

    // Opening the TCP session is posted asynchronously so that camera startup is not blocked while
    // the link layer connects.
    postAsync(
      new Runnable()
      {
        public void run() { startCameraTcpIsSession(); }
      }
    );
  }

  @Override
  public void stopped()
    throws Exception
  {
    // The session is closed after the superclass stops. A session that was never created, or was
    // already stopped, is skipped.
    super.stopped();
    if (cameraTcpIsSession != null)
    {
      cameraTcpIsSession.stop();
    }
  }

  @Override
  public void descendantsStarted()
    throws Exception
  {
    // The preferences child is looked up by name and may be absent. In that case the frame rate is
    // left unchanged.
    BVideoSourcePreferences prefs =
      (BVideoSourcePreferences) get("videoPreferences");
    if (prefs != null)
    {
      prefs.setPreferredFrameRate(BVideoFrameRateEnum.high);
    }
  }

  @Override
  public BValue getActionParameterDefault(Action action)
  {
    if (action.equals(moveToPreset) || action.equals(storePreset))
    {
      BEnumRange presetText = getPresetText();
      // The default argument is the first ordinal of the current range. For example, a range whose
      // ordinals are {3, 7} yields ordinal 3, while an empty or null ordinal array falls back to
      // ordinal 0.
      int[] presetOrdinals = presetText.getOrdinals();

      int defaultOrdinal;
      if (presetOrdinals == null || presetOrdinals.length == 0)
      {
        defaultOrdinal = 0;
      }
      else
      {
        defaultOrdinal = presetOrdinals[0];
      }

      return BDynamicEnum.make(defaultOrdinal, presetText);
    }

    return super.getActionParameterDefault(action);
  }


  public void doPing()
  {
    // Ping fails early while the management server connection is still connecting or is down,
    // because the request needs that connection's auth token.
    if (getXprotectDvr().getConnection().isConnecting())
    {
      pingFail(LEX.getText("xprotectServerConnecting"));
      return;
    }
    if (!getXprotectDvr().getConnection().isConnected())
    {
      pingFail(LEX.getText("xprotectServerDisconnected"));
      return;
    }

    BXProtectCameraDeviceId cameraId = (BXProtectCameraDeviceId) get(videoDeviceId);
    final XProtectCameraPingReq req = new XProtectCameraPingReq(
      cameraId.getCameraId(),
      getXprotectDvr().getConnection().getAuthAttributes().getToken(),  // get from connection
      true
    );
    // This server address is later replaced by the session's own address inside sendRequest.
    req.setAddress(
      new BIpAddress(
        cameraId.getServerId().getHostname(),
        cameraId.getServerId().getPort()
      )
    );

    boolean pingSuccess = false;
    try
    {
      final XProtectCameraPingRsp rsp = (XProtectCameraPingRsp) getCameraTcpIsSession().sendRequest(req);
      // The response body is parsed before success is recorded, so a parse error counts as a ping
      // failure and not as a preset failure.
      rsp.fromInputStream(rsp.in);
      pingSuccess = true;
      // Presets are refreshed on every successful ping. If only this step throws, pingSuccess is
      // already true, and the failure message says the camera was reached.
      doGetPresetList();
      pingOk();
    }
    catch (Exception e)
    {
      if (pingSuccess)
      {
        pingFail("Connected to camera. Unable to get camera presets. " + e.getLocalizedMessage());
      }
      else
      {
        pingFail(e.getLocalizedMessage());
      }
    }
  }

  @Override
  public void pingOk()
  {
    super.pingOk();
  }

  @Override
  public void pingFail(String cause)
  {
    super.pingFail(cause);
  }

  public void doGetPresetList()
  {
    // The TLS choice comes from the network's HTTP config and selects which MIP service instance
    // is used.
    boolean useTls = ((BMilestoneXProtectNetwork) getXprotectDvr().getNetwork())
      .getHttpConfig().getUseTls();

    final IMIPService service = WebProcessUtil.getService(useTls);
    // The service call runs in a privileged block so that it does not depend on the permissions of
    // the caller's frames.
    final String strPresetList = AccessController.doPrivileged(
      (PrivilegedAction<String>) () -> service.getPresets(
        ((BXProtectCameraDeviceId) get(videoDeviceId)).getCameraId()
      )
    );

    if (!strPresetList.equals(""))
    {
      // The reply is a semicolon-separated list. Each name is slot-escaped so it is valid as an
      // enum tag; for example "Home;Door 2" gives two tags, the second with its space escaped.
      String[] strPresets = strPresetList.trim().split(";");

      for(int i = 0; i < strPresets.length; i++)
      {
        strPresets[i] = EscUtil.slot.escape(strPresets[i]);
      }

      setPresetText(BEnumRange.make(strPresets));
    }
    else
    {
      // An empty reply resets the range to the default, so stale preset names do not remain after
      // the camera loses its presets.
      setPresetText(BEnumRange.DEFAULT);
    }
  }

//region Bajaui Agent accessors
  public Type getNetworkType() { return BMilestoneXProtectNetwork.TYPE; }

  public Action getMoveToPresetAction()
  {
    return moveToPreset;
  }

  public Action getStorePresetAction()
  {
    return storePreset;
  }

  public BAbsTime getCameraTime()
  {
    try
    {
      // Reports the station's current clock; the camera is not queried.
      return BAbsTime.now();
    }
    catch (Exception e)
    {
      return null;
    }
  }
//endregion

//region Event Handlers
  public void onMove(BVideoPanTiltEnum panTiltAction)
  {
    // A "none" command is ignored so that no empty PTZ message is sent, for example when a control
    // is released.
    if (panTiltAction == BVideoPanTiltEnum.none)
    {
      return;
    }

    try
    {
      // Send failures are only printed. The caller gets no error and the session state set by
      // start is left as it is.
      getCameraTcpIsSession().sendMessage(
        new XProtectPanTiltReq(panTiltAction)
      );
    }
    catch (final Exception e)
    {
      e.printStackTrace();
    }
  }

  public void onZoom(BVideoZoomEnum zoomAction)
  {
    if (zoomAction == BVideoZoomEnum.none)
    {
      return;
    }

    try
    {
      getCameraTcpIsSession().sendMessage(
        new XProtectZoomReq(zoomAction)
      );
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void onFocusControl(BVideoFocusEnum focusEnum)
  {
  }

  public void onIrisControl(BVideoIrisEnum irisEnum)
  {
  }
//endregion

//region Preset Methods
  public void doMoveToPreset(BValue presetPosition)
  {
    try
    {
      // The argument must be a BDynamicEnum, such as the value built by getActionParameterDefault.
      // Any other BValue fails the cast and is only printed.
      getCameraTcpIsSession().sendMessage(
        new XProtectMoveToPresetReq((BDynamicEnum) presetPosition)
      );
    }
    catch (final Exception e)
    {
      e.printStackTrace();
    }

  }

  public void doStorePreset(BValue presetPosition)
  {
  }
//endregion

//region Recorder Methods
  public void startRecordingAlarm(BAlarmRecord alarmRecord)
  {
    // Only a return to normal can stop recording, and only in onAlarmToNormal mode. In onTimer
    // mode the recording is left running. Any other alarm state starts recording.
    if (alarmRecord.getSourceState() == BSourceState.normal)
    {
      BXProtectStopRecordingModeEnum stopRecordingMode = getStopRecordingMode();
      if (stopRecordingMode == BXProtectStopRecordingModeEnum.onTimer)
      {
        // Do nothing
      }
      else if (stopRecordingMode == BXProtectStopRecordingModeEnum.onAlarmToNormal)
      {
        doForceStopRecording();
      }
      else
      {
        // Guards against an enum value added later that this switch does not handle.
        throw new IllegalStateException(
          "Unrecognized BXProtectStopRecordingModeEnum: " + stopRecordingMode
        );
      }
    }
    else
    {
      doForceStartRecording();
    }
  }

  public void doForceStartRecording()
  {
    XProtectCameraInitiateRecordingReq initiateRecordingReq =
      new XProtectCameraInitiateRecordingReq(this);
    initiateRecordingReq.setStartRecording(true);

    try
    {
      // Only the first BXProtectRecordingServer child is used, and its host and port become the
      // request address before sending. If there is none, a SEVERE message is logged.
      SlotCursor<Slot> cursor = getXprotectDvr().getRecordingServers().getSlots();
      BXProtectRecordingServer recordingServer = null;
      if (cursor.next(BXProtectRecordingServer.class))
      {
        recordingServer = (BXProtectRecordingServer) cursor.get();
        String hostName = recordingServer.getId().getHostname();
        int port = recordingServer.getId().getPort();
        initiateRecordingReq.setAddress(new BIpAddress(hostName, port));
        getCameraTcpIsSession().sendMessage(initiateRecordingReq);
      }
      else
      {
        getLogger().log(
          Level.SEVERE, "No recording Server in Initiating Recording Req"
        );
      }
    }
    catch (Exception e)
    {
      // The exception itself is not passed to the logger, so only this fixed text is recorded.
      getLogger().log(
        Level.SEVERE, "Error in Initiating Recording Req"
      );
    }
  }

  public void doForceStopRecording()
  {
    XProtectCameraInitiateRecordingReq initiateRecordingReq =
      new XProtectCameraInitiateRecordingReq(this);
    initiateRecordingReq.setStartRecording(false);

    try
    {
      // Same lookup as in doForceStartRecording, but the request carries startRecording=false.
      SlotCursor<Slot> cursor = getXprotectDvr().getRecordingServers().getSlots();
      BXProtectRecordingServer recordingServer = null;
      if (cursor.next(BXProtectRecordingServer.class))
      {
        recordingServer = (BXProtectRecordingServer) cursor.get();
        String hostName = recordingServer.getId().getHostname();
        int port = recordingServer.getId().getPort();
        initiateRecordingReq.setAddress(new BIpAddress(hostName, port));
        getCameraTcpIsSession().sendMessage(initiateRecordingReq);
      }
      else
      {
        getLogger().log(
          Level.SEVERE, "No recording Server in Initiating Recording Req"
        );
      }
    }
    catch (Exception e)
    {
      getLogger().log(
        Level.SEVERE, "Error in Initiating Recording Req"
      );
    }
  }
//endregion

//region Video Command Methods
  public IVideoDecoder makeVideoDecoder(BPlaybackParams playbackParams)
  {
    // Every playback gets an MJPEG decoder, whatever the playback parameters are.
    return new XProtectMjpegVideoDecoder();
  }

  public void streamToDestination(
    BPlaybackParams playbackParams,
    IVideoDestination videoDestination)
  {
    XProtectVideoStreamReq videoReq = new XProtectVideoStreamReq();
    videoReq.setVideoSource(this);
    videoReq.setVideoDestination(videoDestination);
    videoReq.setPlaybackParams(playbackParams);

    // The request is sent first, and only then is a stream built from it. A null stream means
    // nothing is handed to the destination.
    XProtectVideoStreamUtil.sendStreamRequest(videoReq, this);
    IVideoStream ivs = videoReq.makeVideoStream();

    if (ivs != null)
    {
      videoDestination.receiveVideoStream(ivs);
    }
  }

  public void initPlaybackParams(
    BPlaybackParams playbackParams, IVideoSession videoSession)
  {
  }
//endregion

//region Network
  public BXProtectManagementServer getXprotectDvr()
  {
    // Walks up the component tree to the nearest management server ancestor, which supplies the
    // connection and the recording servers.
    return (BXProtectManagementServer) DrUtil.getParent(
      this, BXProtectManagementServer.TYPE
    );
  }
//endregion

//region Message Tracking
  protected static int videoRequestId = 1;

  // Static and synchronized, so ids are unique across all cameras in the station. The
  // post-increment returns 1 on the first call, then 2, and so on.
  public synchronized static int getNextVideoRequestId()
  {
    return videoRequestId++;
  }
//endregion

  public void startCameraTcpIsSession()
  {
    try
    {
      BXProtectCameraDeviceId camId = (BXProtectCameraDeviceId) get(videoDeviceId);

      // Each call replaces any previous session object without closing it first.
      cameraTcpIsSession = new MilestoneTcpSession(
        new BIpAddress(
          camId.getServerId().getHostname(),
          camId.getServerId().getPort()
        )
      );
      cameraTcpIsSession.start();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * A session of TCP messages over the Interface.
   */
  public class MilestoneTcpSession
  {
    public MilestoneTcpSession(BIpAddress address)
    {
      // adr and baseAdr start out as the same object, so the session id set in init is written
      // into baseAdr as well.
      adr = address;
      baseAdr = address;
    }

    synchronized void init() throws Exception
    {
      // After stop or a non-active termination clears adr, the next init reuses baseAdr and gets a
      // fresh link session id.
      if (adr == null) adr = baseAdr;
      adr.setSessionId(link().createSession(adr));
    }

    synchronized void sessionTerminated()
    {
      // Only a session that was active is restarted. A failed restart leaves state at
      // SESSION_FAULT, set by start. A session that was starting or had failed is marked stopped
      // instead.
      if (state == SESSION_ACTIVE)
      {
        try
        {
          start();  //try to restart session
        }
        catch (Exception e)
        {
        }
      }
      else
      {
        adr = null;
        state = SESSION_STOPPED;
      }
    }

    synchronized void stop() throws Exception
    {
      // Stopping a session with no open link session is a no-op, so calling stop twice is
      // harmless.
      if (adr == null)
      {
        return;
      }

      link().closeSession(adr.getSessionId());
      adr = null;
      state = SESSION_STOPPED;
    }

    public synchronized void sendMessage(NMessage req) throws Exception
    {
      // Opens a link session on demand if none is open. The session address then replaces any
      // address the caller set on the request.
      if (adr == null) init();
      req.setAddress(adr);
      getXProtectNetwork().tcpComm().sendMessage(req);
    }

    public synchronized NMessage sendRequest(NMessage req) throws Exception
    {
      if (adr == null) init();
      req.setAddress(adr);
      // Unlike sendMessage, this waits for and returns the response from the network's TCP comm.
      return getXProtectNetwork().tcpComm().sendRequest(req);
    }

    public void restart() throws Exception
    {
      // restart itself is not synchronized. Its stop and start calls each take the session lock
      // separately.
      if (adr != null) stop();
      start();
    }

    public boolean isActive()
    {
      return state == SESSION_ACTIVE;
    }

    synchronized void start() throws Exception
    {
      try
      {
        // state moves to SESSION_ACTIVE only if init returns. An exception leaves SESSION_FAULT
        // and is rethrown to the caller.
        state = SESSION_STARTING;
        init();
        state = SESSION_ACTIVE;
      }
      catch (Exception e)
      {
        state = SESSION_FAULT;
        throw e;
      }
    }

    synchronized int getLinkSessionId()
    {
      // Returns -1 when no link session is open, which never matches a real session id in
      // socketTerminated.
      if (adr == null) return -1;
      return adr.getSessionId();
    }

    int state = SESSION_INIT;
    String status = "";
    BIpAddress adr;
    final BIpAddress baseAdr;
  }

  private TcpLinkLayer link()
  {
    return (TcpLinkLayer) getXProtectNetwork().tcpComm().getLinkLayer();
  }

  public void socketTerminated(BIpAddress addr, boolean server)
  {
    // Negative ids carry no session and are ignored. Otherwise the termination is forwarded only
    // if it belongs to this camera's session.
    int sid = addr.getSessionId();
    if (sid < 0)
    {
      return;
    }
    else if (cameraTcpIsSession.getLinkSessionId() == sid)
    {
      cameraTcpIsSession.sessionTerminated();
    }
  }

  public MilestoneTcpSession getCameraTcpIsSession() throws Exception
  {
    // Creates the session if needed and restarts it whenever it is not active. A failed start
    // throws here, and each caller above catches that.
    if (cameraTcpIsSession == null)
    {
      startCameraTcpIsSession();
    }
    if (!cameraTcpIsSession.isActive())
    {
      cameraTcpIsSession.start();
    }
    return cameraTcpIsSession;
  }

  private static boolean isAllowedToWirePasswords(Context cx)
  {
    // Passwords may be sent when the request context is marked secure, or when the web service
    // does not require HTTPS for passwords.
    if (!cx.getFacets().getb("isSecure", false)
      && !canChangeInsecurely())
    {
      return false;
    }
    return true;
  }

  private static boolean canChangeInsecurely()
  {
    BWebService webService = null;
    try
    {
      webService = (BWebService) Sys.getService(BWebService.TYPE);
    }
    catch (ServiceNotFoundException e)
    {
      //Insecure if we are unable to get the webService.
      return true;
    }
    return !webService.getRequireHttpsForPasswords();
  }

  /**
   * Used to get server connection information for this camera.
   */
  @NiagaraRpc(permissions = "W", transports = @Transport(type = TransportType.box))
  public Map<String, Object> getServerConnectionParamsWithRpc(Context cx)
    throws BChangeUserPasswordRpc.JSONParseableException
  {
    // Requires write permission and box transport. The call is refused unless
    // isAllowedToWirePasswords passes, and the error is thrown in a JSON-parseable form.
    if (!isAllowedToWirePasswords(cx))
    {
      throw new BChangeUserPasswordRpc.
        JSONParseableException("Insecure webservice configuration");
    }
    BXProtectManagementConnection serverConnection = getXprotectDvr().getConnection();
    // Put the current username and password into this map and send it back as a JSON Object.
    Map<String, Object> usernamePasswordMap = new HashMap<>();
    usernamePasswordMap.put("username", serverConnection.getAuth().getUsername());
    usernamePasswordMap.put(
      "password",
      AccessController.doPrivileged((PrivilegedAction<String>) serverConnection.getAuth().getPassword()::getValue)
    );

    String uri;
    //Check to see if the connection is secure or not and adjust the uri accordingly before sending
    if (!cx.getFacets().getb("isSecure", false))
    {
      uri = "http://" + serverConnection.getHostName() +
        ":" + serverConnection.getWebClientHttpPort() + "/";
    }
    else
    {
      uri = "https://" + serverConnection.getHostName() +
        ":" + serverConnection.getWebClientHttpsPort() + "/";
    }
    usernamePasswordMap.put("uri", uri);
    return usernamePasswordMap;
  }

  public NComm tcpcomm()
  {
    return getXProtectNetwork().tcpComm();
  }

  public BMilestoneXProtectNetwork getXProtectNetwork()
  {
    // Walks up to the nearest XProtect network ancestor, whose TCP comm carries every session
    // message.
    return (BMilestoneXProtectNetwork) DrUtil.getParent(this, BMilestoneXProtectNetwork.TYPE);
  }

  // Created on first use or by the async start, and shared by all PTZ, preset, ping and recording
  // calls on this camera.
  private MilestoneTcpSession cameraTcpIsSession;

  public static final Lexicon LEX = Lexicon.make(BXProtectCamera.class);
}
