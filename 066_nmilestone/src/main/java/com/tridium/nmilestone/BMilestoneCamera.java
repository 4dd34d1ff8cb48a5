/*
 * Models one video camera reached through a Milestone DVR parent, and exposes its PTZ moves,
 * presets, forced recording and alarm-driven recording. On start it turns off store-preset, iris
 * and focus support and checks the network's camera limit. It then starts a ConnectionMaintainer
 * thread that, every reconnect interval, either pings (while the camera GUID is empty) or sends a
 * camera connect request over the DVR's TCP session. Pan/tilt, zoom and preset messages go on the
 * DVR's getTcpIsSession, while recording requests go on getTcpCpSession. An RPC hands the DVR
 * credentials and a web client URI to a browser client.
 */
package com.tridium.nmilestone;

import com.tridium.ndriver.util.SfUtil;
import com.tridium.nmilestone.comm.BMilestoneTcpCommConfig;
import com.tridium.nmilestone.enums.BMilestoneStopRecordingModeEnum;
import com.tridium.nmilestone.event.BMilestoneEventCameraExt;
import com.tridium.nmilestone.event.BMilestoneEventRecall;
import com.tridium.nmilestone.messages.MilestoneCameraConnectReq;
import com.tridium.nmilestone.messages.MilestoneCameraConnectRsp;
import com.tridium.nmilestone.messages.MilestoneCameraInitiateRecordingReq;
import com.tridium.nmilestone.messages.MilestoneMoveToPresetReq;
import com.tridium.nmilestone.messages.MilestonePanTiltReq;
import com.tridium.nmilestone.messages.MilestoneStorePresetReq;
import com.tridium.nmilestone.messages.MilestoneVideoStreamReq;
import com.tridium.nmilestone.messages.MilestoneZoomReq;
import com.tridium.nmilestone.util.BMilestoneVideoCameraInfo;
import com.tridium.nmilestone.util.MilestoneHttpUtil;
import com.tridium.nmilestone.util.MilestoneVideoStreamUtil;
import com.tridium.nvideo.camera.BVideoCamera;
import com.tridium.videoDriver.alarm.BIVideoAlarmRecorder;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;
import com.tridium.videoDriver.enums.BVideoZoomEnum;
import com.tridium.videoDriver.event.BIVideoEventProvider;
import com.tridium.videoDriver.event.BVideoEventRecall;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoDestination;
import com.tridium.videoDriver.videoStream.IVideoSession;
import com.tridium.videoDriver.videoStream.IVideoStream;
import com.tridium.web.rpc.BChangeUserPasswordRpc;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.driver.BDeviceNetwork;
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
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebService;

import org.baja.ffmpeg.enums.BCodecIdEnum;

/**
 * This class represents a Milestone camera.
 */
@NiagaraType
@NiagaraProperties
({
    // These annotation slot declarations match the hand-written Property fields below, so a change
    // to a default, a flag or a facet here must also be made in the matching newProperty call, and
    // the reverse.
    @NiagaraProperty (
        name = "videoDeviceId",
        type="BVideoDeviceId",
        defaultValue="new BMilestoneCameraDeviceId()",
        override = true,
        facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
    ),
    @NiagaraProperty (
        name = "ptzSupport",
        type="BVideoCameraInfo",
        defaultValue="new BMilestoneVideoCameraInfo()",
        override = true,
        facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")
    ),
    @NiagaraProperty (
        name = "cameraTcpConfig",
        type="BMilestoneTcpCommConfig",
        defaultValue = "new BMilestoneTcpCommConfig()",
        flags=Flags.HIDDEN
    ),
    @NiagaraProperty (
        name = "videoPreferences",
        type="BVideoSourcePreferences",
        defaultValue="new BMilestoneVideoSourcePreferences()",
        override = true,
        facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
    ),
    @NiagaraProperty (
        name = "milestoneDatabaseId",
        type = "String",
        defaultValue = "",
        flags = 68
    ),
    @NiagaraProperty (
        name = "milestoneGuid",
        type = "String",
        defaultValue = "",
        flags = 68
    ),
    @NiagaraProperty (
        name = "autoSetPtzSupport",
        type = "boolean",
        defaultValue = "true",
        facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")
    ),
    @NiagaraProperty (
        name = "stopRecordingMode",
        type = "BMilestoneStopRecordingModeEnum",
        defaultValue = "BMilestoneStopRecordingModeEnum.onTimer",
        facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")
    ),
    @NiagaraProperty
    (
        name = "presetText",
        type = "BEnumRange",
        defaultValue = "BEnumRange.DEFAULT",
        flags = Flags.READONLY
    ),
    @NiagaraProperty (
        name = "highCompressionCodec",
        type = "BCodecIdEnum",
        defaultValue = "BCodecIdEnum.ffmpeg_CODEC_ID_MPEG4",
        facets = @Facet("BCodecIdEnum.makeFfmpegCodecFacets()")
    ),
    @NiagaraProperty ( name = "events", type = "BPointDeviceExt", defaultValue = "new BMilestoneEventCameraExt()" ),

    @NiagaraProperty (
        name = "milestonePtzReconnectInterval",
        type = "BRelTime",
        defaultValue = "BRelTime.makeMinutes(2)",
        flags = Flags.HIDDEN
    ),
    @NiagaraProperty
    (
        name = "eventRecaller",
        type = "BVideoEventRecall",
        defaultValue = "new BMilestoneEventRecall()",
        flags = 6
    )
})
@NiagaraActions({
        // Both preset actions take a BDynamicEnum built over the default presetText range, but at
        // run time getActionParameterDefault replaces that with a range built from the current
        // presetText value.
        @NiagaraAction(
                name="moveToPreset",
                parameterType = "BValue",
                defaultValue = "BDynamicEnum.make(0, (BEnumRange)presetText.getDefaultValue())",
                flags = Flags.HIDDEN,
                override = true
        ),
        @NiagaraAction(
                name="storePreset",
                parameterType = "BValue",
                defaultValue = "BDynamicEnum.make(0, (BEnumRange)presetText.getDefaultValue())",
                override = true,
                flags = Flags.HIDDEN
        ),
        @NiagaraAction(
                name = "forceStartRecording",
                flags = Flags.HIDDEN
        ),
        @NiagaraAction(
                name = "forceStopRecording",
                flags = Flags.HIDDEN
        )

})
public class BMilestoneCamera
    extends BVideoCamera
    implements BIVideoEventProvider, BIVideoAlarmRecorder
{
/*
 Managed Device Properties
*/

    /* Pass-through to BMilestoneCameraDeviceId */
    public int getCameraId() { return ((BMilestoneCameraDeviceId) getVideoDeviceId()).getCameraId(); }

    /* Subtype of BVideoDeviceId */
    public static final Property videoDeviceId = newProperty(0, new BMilestoneCameraDeviceId(), SfUtil.incl("ed"));

    /* Subtype of BVideoCameraInfo */
    public static final Property ptzSupport = newProperty(0, new BMilestoneVideoCameraInfo(), SfUtil.incl("ed.un"));

////////////////
// cameraTcpConfig
////////////////

    /** Slot for the {@code cameraTcpConfig} property. */
    public static final Property cameraTcpConfig = newProperty(Flags.HIDDEN, new BMilestoneTcpCommConfig(), null);

    public BMilestoneTcpCommConfig getCameraTcpConfig() { return (BMilestoneTcpCommConfig) get(cameraTcpConfig); }

    public void setCameraTcpConfig(BMilestoneTcpCommConfig value) {
        set(cameraTcpConfig, value, null);
    }


    /* Subtype of BVideoSourcePreferences */
    public static final Property videoPreferences = newProperty(0, new BMilestoneVideoSourcePreferences(), SfUtil.incl("ed"));

    /* Milestone Database ID */
    public static final Property milestoneDatabaseId = newProperty(68, "", null);
    public String getMilestoneDatabaseId() { return getString(milestoneDatabaseId); }
    public void   setMilestoneDatabaseId(String v) { setString(milestoneDatabaseId, v, null); }

    /* Milestone Camera GUID */
    public static final Property milestoneGuid = newProperty(68, "", null);
    public String getMilestoneGuid() { return getString(milestoneGuid); }
    public void setMilestoneGuid(String v) { setString(milestoneGuid, v, null); }

    /* Auto detect pan, tilt, and zoom camera */
    public static final Property autoSetPtzSupport = newProperty(0, true, SfUtil.incl("ed.un"));
    public boolean getAutoSetPtzSupport() { return getBoolean(autoSetPtzSupport); }
    public void    setAutoSetPtzSupport(boolean v) { setBoolean(autoSetPtzSupport, v, null); }

    // Read by startRecordingAlarm when an alarm returns to normal. With onTimer nothing is sent at
    // that point, and with onAlarmToNormal a stop-recording request is sent.
    public static final Property stopRecordingMode =
            newProperty(0, BMilestoneStopRecordingModeEnum.onTimer, SfUtil.incl("ed.un"));
    public BMilestoneStopRecordingModeEnum getStopRecordingMode() {
        return (BMilestoneStopRecordingModeEnum) get(stopRecordingMode);
    }
    public void                            setStopRecordingMode(BMilestoneStopRecordingModeEnum value) {
        set(stopRecordingMode, value, null);
    }

    // Read-only range of preset entries. getActionParameterDefault wraps it in a BDynamicEnum, so
    // the moveToPreset and storePreset dialogs offer exactly these entries.
    public static final Property presetText =  newProperty(Flags.READONLY, BEnumRange.DEFAULT,null);
    public BEnumRange                     getPresetText() { return (BEnumRange) get(presetText); }
    public void                           setPresetText(BEnumRange range) { set(presetText, range, null); }

    // Codec choice for high-compression video, defaulting to MPEG-4, with the choices limited by
    // the ffmpeg codec facets.
    public static final Property highCompressionCodec =
            newProperty(0, BCodecIdEnum.ffmpeg_CODEC_ID_MPEG4, BCodecIdEnum.makeFfmpegCodecFacets());
    public BCodecIdEnum getHighCompressionCodec() { return (BCodecIdEnum) get(highCompressionCodec); }
    public void setHighCompressionCodec(BCodecIdEnum compressionCodec) {
        set(highCompressionCodec, compressionCodec, null);
    }

    /**
     * Used to poll and generate events
     */
    public static final Property events = newProperty(0, new BMilestoneEventCameraExt(), null);

    // Returns the events extension typed only as BPointDeviceExt, so callers that need the
    // Milestone event extension must cast it themselves.
    public BPointDeviceExt getEvents() {
        return (BPointDeviceExt) get(events);
    }

    public void setEvents(BPointDeviceExt v) {
        set(events, v, null);
    }

    /**
     * The retry time to start if the PTZ connection is lost
     */
    public static final Property milestonePtzReconnectInterval =
            newProperty(Flags.HIDDEN, BRelTime.makeMinutes(2), null);
    // ConnectionMaintainer.run reads this value again on every loop, so a change takes effect
    // after the current sleep ends. The default of 2 minutes gives a sleep of 120000 ms between
    // attempts.
    public BRelTime getMilestonePtzReconnectInterval() { return (BRelTime) get(milestonePtzReconnectInterval); }
    public void setMilestonePtzReconnectInterval(BRelTime time) { set(milestonePtzReconnectInterval, time, null); }

////////////////
// eventRecaller
////////////////

    /** Slot for the {@code eventRecaller} property. */
    public static final Property eventRecaller = newProperty(6, new BMilestoneEventRecall(), null);

    // Recaller that this camera exposes to the video event framework. Its default is a
    // BMilestoneEventRecall instance.
    public BVideoEventRecall getEventRecaller() { return (BVideoEventRecall) get(eventRecaller); }

    public void setEventRecaller(BVideoEventRecall value) {
        set(eventRecaller, value, null);
    }


/*
 Managed Action Properties
*/

    @Override
    public BValue getActionParameterDefault(Action action)
    {
        // The static action defaults were built from BEnumRange.DEFAULT when the class loaded, so
        // for the preset actions the default is rebuilt from the current presetText. Every other
        // action falls through to the superclass.
        if (action.equals(moveToPreset) || action.equals(storePreset))
        {
            return BDynamicEnum.make(getPresetText());
        }

        return super.getActionParameterDefault(action);
    }

    /* Move Camera to a preset */
    public static final Action moveToPreset =
            newAction(Flags.HIDDEN,
                    BDynamicEnum.make(0, (BEnumRange) presetText.getDefaultValue()), null);
    // Declared as a slot even though videoCameraStarted sets supportsStorePreset to false.
    // doStorePreset still sends the request whenever the action is invoked.
    public static final Action storePreset =
            newAction(Flags.HIDDEN,
                    BDynamicEnum.make(0, (BEnumRange) presetText.getDefaultValue()), null);

    // Hidden actions that forward to doForceStartRecording and doForceStopRecording, so recording
    // can be driven without an alarm.
    public static final Action forceStartRecording = newAction(Flags.HIDDEN, null);
    public void forceStartRecording() { invoke(forceStartRecording, null, null); }

    public static final Action forceStopRecording = newAction(Flags.HIDDEN, null);
    public void forceStopRecording() { invoke(forceStopRecording, null, null); }

/*
 Type
*/

    @Override
    public Type getType() { return TYPE; }
    // Loads the Niagara type for this class. getType returns it.
    public static final Type TYPE = Sys.loadType(BMilestoneCamera.class);


    // Set to true just before a connect request is sent. Only setMilestonePtzConnectionEstablished
    // clears it. While it or the established flag is true,
    // considerEstablishingMilestoneCameraConnection sends nothing.
    protected boolean establishingMilestonePtzConnection;
    // Package-private, so only code in this package or setMilestonePtzConnectionEstablished writes
    // it.
    boolean milestonePtzConnectionEstablished;
    
    // Created anew by each tcpCommunicatorStarted. stopped checks it for null so a camera that
    // never started does not try to stop a thread.
    protected ConnectionMaintainer connectionMaintainer;

    // Becomes true on the first pingOk or pingFail and is never reset to false.
    protected boolean hasPingedAtLeastOnce;

    boolean initialized = false;

    // A static counter shared by every camera instance. It starts at 1 and only
    // getNextVideoRequestId advances it, under the class lock.
    protected static int videoRequestId = 1;

    // Final, so subclasses hook in through milestoneCameraStarted. The order is: capability flags,
    // then the camera limit check, then the maintainer thread, and finally the superclass start.
    @Override
    public final void videoCameraStarted() throws Exception
    {
        //never these
        getPtzSupport().setSupportsStorePreset(false);
        getPtzSupport().setSupportsIris(false);
        getPtzSupport().setSupportsFocus(false);

        BDeviceNetwork net = getNetwork();
        // The network is asked with the "camera.limit" key. A non-null String result is a fault
        // message, and a null result means no fault.
        String cameraLimitFault = (String) net.fw(501, "camera.limit", null, null, null);

        if (cameraLimitFault != null)
        {
            configFatal(cameraLimitFault);
        }

        milestoneCameraStarted();

        super.videoCameraStarted();
    }

    // Wraps the checked exception from thread startup in a BajaRuntimeException so that it leaves
    // videoCameraStarted unchecked.
    protected void milestoneCameraStarted()
    {
        try
        {
            tcpCommunicatorStarted();
        }
        catch (Exception e)
        {
            throw new BajaRuntimeException(e);
        }
    }

    // Authenticates as the DVR username, using the DVR's updated image-server key as the password,
    // and fetches the camera status over HTTP. Any exception becomes pingFail with its localized
    // message. Success goes through pingOk, which also attempts the PTZ connection.
    public void doPing()
    {
        try
        {
            String passKey = getMilestoneDvr().getUpdatedImageServerKey();

            BUsernameAndPassword usernameAndPassword = new BUsernameAndPassword();
            usernameAndPassword.setUsername(getMilestoneDvr().getCredentials().getUsername());
            usernameAndPassword.setPassword(BPassword.make(passKey));

            MilestoneHttpUtil.getCamStatus(this,
                getMilestoneNetwork().hcomm(),
                getMilestoneDvr().httpAddress(),
                usernameAndPassword);

            pingOk();
        }
        catch (Exception e)
        {
            pingFail(e.getLocalizedMessage());
        }
    }

    @Override
    public void stopped() throws Exception
    {
        // Failures in the superclass stop are printed rather than thrown, so the maintainer thread
        // below is still stopped.
        try{
            super.stopped();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        if (connectionMaintainer != null)
        {
            tcpCommunicatorStopped();
        }
    }

    @Override
    public void changed(Property property, Context context)
    {
        super.changed(property, context);

        if (property.equals(autoSetPtzSupport))
        {
        }
    }

    // Attempts a connection only when the device id already holds a GUID. An empty GUID is left to
    // the maintainer thread, which pings instead.
    public void descendantsStarted() throws Exception
    {
        String cameraGuid = ((BMilestoneCameraDeviceId) getVideoDeviceId()).getCameraGuid();

        if (cameraGuid.length() > 0)
        {
            considerEstablishingMilestoneCameraConnection(cameraGuid);
        }
    }

    protected void tcpCommunicatorStarted() throws Exception
    {
        // Each call creates a new thread. The reference to the previous thread is replaced, not
        // reused.
        connectionMaintainer = new ConnectionMaintainer(this);
        connectionMaintainer.start();
    }

    protected void tcpCommunicatorStopped() throws Exception
    {
        // Clears the running flag and interrupts the thread, then returns without waiting for the
        // thread to finish.
        connectionMaintainer.stopConnectionMaintainer();
    }

    /**
     *
     * @param playbackParams information about the stream.
     * @param videoDestination the destination that receives the stream
     */
    public void streamToDestination(BPlaybackParams playbackParams, IVideoDestination videoDestination)
    {
        // The request carries this camera as the source, the destination and the playback params.
        // The DVR sends it before makeVideoStream is asked for a stream.
        MilestoneVideoStreamReq videoReq = new MilestoneVideoStreamReq();

        videoReq.setVideoSource(this);
        videoReq.setVideoDestination(videoDestination);
        videoReq.setPlaybackParams(playbackParams);
        MilestoneVideoStreamUtil.sendStreamRequest(videoReq, this, getMilestoneDvr());


        IVideoStream ivs = videoReq.makeVideoStream();
        // A null stream means none could be made, and then the destination is never called back.
        if (ivs != null){
            videoDestination.receiveVideoStream(ivs);
        }
    }

    // Skips the request while a connection is already established or a request is still
    // outstanding, so overlapping connect requests are not sent.
    public void considerEstablishingMilestoneCameraConnection(String camDbId)
    {
        if (!milestonePtzConnectionEstablished && !establishingMilestonePtzConnection)
        {
            establishMilestonePtzCameraConnection(camDbId);
        }
    }

    public void initPlaybackParams(BPlaybackParams arg0, IVideoSession arg1)
    {

    }

    @Override
    public Type getNetworkType()
    {
        return BMilestoneNetwork.TYPE;
    }


    // The value none is ignored. Send failures are printed and not rethrown, so the caller sees no
    // error.
    public void onMove(BVideoPanTiltEnum panTiltAction)
    {
        if ( panTiltAction != BVideoPanTiltEnum.none )
        {
            try
            {
                getMilestoneDvr().getTcpIsSession().sendMessage(new MilestonePanTiltReq(panTiltAction));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    // Same pattern as onMove: none is ignored, and send failures on the image-server session are
    // only printed.
    public void onZoom(BVideoZoomEnum zoomAction)
    {
        if ( zoomAction != BVideoZoomEnum.none )
        {
            try
            {
                getMilestoneDvr().getTcpIsSession().sendMessage(new MilestoneZoomReq(zoomAction));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    // Background thread that keeps the PTZ camera connection alive for as long as its running flag
    // stays true.
    public class ConnectionMaintainer extends Thread
    {
        protected boolean running = true;

        BMilestoneCamera camera;

        public ConnectionMaintainer(BMilestoneCamera camera)
        {
            // The thread name is the same for every camera, so log lines from this thread do not
            // show which camera is involved.
            super("MilestoneCommunicator:MaintainConnection");
            this.camera = camera;
        }

        public BMilestoneCamera getMilestoneCamera()
        {
            return camera;
        }

        @Override
        public void start()
        {
            // Sets running back to true before the thread starts, because stopConnectionMaintainer
            // sets it to false.
            running = true;

            super.start();
        }

        public void stopConnectionMaintainer()
        {
            // The interrupt wakes the thread from Thread.sleep, so it stops at once instead of
            // after the full reconnect interval.
            running = false;
            interrupt();
        }

        @Override
        public void run()
        {
            try
            {
                // A failure in one attempt is logged at SEVERE and the loop carries on. Only an
                // interrupt, or running becoming false, ends the loop.
                while (running)
                {
                    try
                    {
                        maintainConnection();
                    }
                    catch (Exception e)
                    {
                        getLogger().log(Level.SEVERE, "Error while maintaining camera connection for ptz control", e);
                    }

                    // The sleep happens after each attempt, so the first attempt runs immediately
                    // when the thread starts.
                    Thread.sleep(getMilestonePtzReconnectInterval().getMillis());
                }
            }
            catch (InterruptedException e)
            {
                //do nothing
            }
            finally
            {
                getLogger().fine("Connection maintainer thread finished.");
            }
        }

        protected void maintainConnection()
        {
            BMilestoneCamera milestoneCamera = getMilestoneCamera();
            // An empty GUID means the camera has not yet been discovered. A ping is sent to the
            // server, and otherwise the connect request itself serves as the liveness check.
            String camDbId = ((BMilestoneCameraDeviceId) camera.getVideoDeviceId()).getCameraGuid();

            if (camDbId.length()==0){
                // No guid, means need to discover the guid.

                milestoneCamera.doPing();
            } else {
                // We have guid, know if current ping status by doing establish milestone connection.

                establishMilestonePtzCameraConnection(camDbId);
            }
        }
    } // end of class ConnectionMaintainer

    public void establishMilestonePtzCameraConnection(String camDbId)
    {
        // Returns without doing anything when the component is not running, so the maintainer
        // thread sends nothing after the camera stops.
        if (!isRunning())
        {
            return;
        }

        // Marks a request as outstanding before it is sent. An exception below leaves the flag as
        // it is, because only setMilestonePtzConnectionEstablished clears it.
        establishingMilestonePtzConnection = true;
        try
        {
            MilestoneCameraConnectReq req = makeCameraConnectReq(camDbId);
            req.setAddress(getMilestoneDvr().httpAddress());
            // The cast assumes that the image-server session returns a
            // MilestoneCameraConnectResponse subtype for this request.
            MilestoneCameraConnectRsp rsp =
                (MilestoneCameraConnectRsp) getMilestoneDvr().getTcpIsSession().sendRequest(req);

            // Attaches the camera before parsing, so the response holds this camera while it reads
            // its input stream.
            rsp.setMilestoneCamera(this);
            rsp.fromInputStream(rsp.in);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            getLogger().severe("Make Camera Connect Req failed.");
        }

    }

    /**
     * Builds a connect request for this camera's GUID.
     */
    public MilestoneCameraConnectReq makeCameraPtzConnectReq() {
        // Uses the GUID from the device id. The GUID may be empty if discovery has not happened
        // yet.
        return makeCameraConnectReq(((BMilestoneCameraDeviceId) getVideoDeviceId()).getCameraGuid());
    }

    public MilestoneCameraConnectReq makeCameraConnectReq(String camDbId){
        // The password is the DVR's updated image-server key, not the stored password, and it is
        // fetched fresh on each request.
        String passKey = getMilestoneDvr().getUpdatedImageServerKey();
        String userName = getMilestoneDvr().getCredentials().getUsername();

        MilestoneCameraConnectReq connectReq =
                new MilestoneCameraConnectReq(userName, passKey, camDbId, true, this);

        connectReq.setAddress(getMilestoneDvr().httpAddress());

        return connectReq;
    }

    // Called with the outcome of a connect attempt. Either outcome clears the outstanding-request
    // flag, which allows the next attempt.
    public void setMilestonePtzConnectionEstablished( boolean milestonePtzConnectionEstablished )
    {
        this.milestonePtzConnectionEstablished = milestonePtzConnectionEstablished;
        establishingMilestonePtzConnection = false;
    }

    /**
     * Indicates if this camera has pinged at least once
     */
    public boolean getHasPingedAtLeastOnce()
    {
        return hasPingedAtLeastOnce;
    }

    @Override
    public void pingFail(String cause)
    {
        // Recorded before the superclass updates the ping status.
        hasPingedAtLeastOnce = true;
        super.pingFail(cause);
    }

    @Override
    public void pingOk()
    {
        hasPingedAtLeastOnce = true;
        String cameraGuid = ((BMilestoneCameraDeviceId) getVideoDeviceId()).getCameraGuid();
        // The PTZ connection is attempted before the superclass records the successful ping.
        establishMilestonePtzCameraConnection(cameraGuid);
        super.pingOk();
    }

    public BMilestoneDvr getMilestoneDvr(){
        // Casts the parent DVR. A parent of any other type causes a ClassCastException.
        return (BMilestoneDvr) getDvr();
    }

    public Action getMoveToPresetAction() {
        return moveToPreset;
    }

    public Action getStorePresetAction() {
        return storePreset;
    }

    /**
     * Sends a move-to-preset request to the server.
     */
    public void doMoveToPreset(BValue presetPosition)
    {
        try
        {
            // The parameter must be a BDynamicEnum. Any other value fails the cast inside the try
            // block, and the error is only printed.
            getMilestoneDvr().getTcpIsSession().sendMessage(new MilestoneMoveToPresetReq((BDynamicEnum) presetPosition));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    // Same as doMoveToPreset, but builds a store-preset message.
    public void doStorePreset(BValue presetPosition)
    {
        try
        {
            getMilestoneDvr().getTcpIsSession().sendMessage(new MilestoneStorePresetReq((BDynamicEnum) presetPosition));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void startRecordingAlarm(BAlarmRecord alarmRecord) {

        // For example, a normal state with onTimer sends nothing, and a normal state with
        // onAlarmToNormal sends a stop. Any other enum value throws IllegalStateException. Every
        // non-normal state, such as offnormal, fault or alert, sends a start.
        if (alarmRecord.getSourceState() == BSourceState.normal) {
            // When the source returns to normal, the stopRecordingMode
            // property decides whether the recording is stopped here.
            BMilestoneStopRecordingModeEnum stopRecordingMode = getStopRecordingMode();
            if (stopRecordingMode != BMilestoneStopRecordingModeEnum.onTimer) {
                if (stopRecordingMode != BMilestoneStopRecordingModeEnum.onAlarmToNormal) {
                    throw new IllegalStateException("Unrecognized BMilestoneStopRecordingModeEnum: " + stopRecordingMode);
                }
                doForceStopRecording();
            }

        } else {
            doForceStartRecording();
        }
    }

    /**
     * Asks the Milestone server to start recording this camera.
     */
    public void doForceStartRecording() {
        // Recording requests use the DVR's TCP address and control session, not the image-server
        // session used for PTZ. Failures are logged without the exception.
        MilestoneCameraInitiateRecordingReq req = new MilestoneCameraInitiateRecordingReq(this);
        req.setStartRecording(true);

        try {
            req.setAddress(getMilestoneDvr().tcpAddress());
            getMilestoneDvr().getTcpCpSession().sendMessage(req);

        } catch (Exception error) {
            getLogger().severe("Error in Initiate Recording Req");
        }
    }

    /**
     * Asks the Milestone server to stop recording this camera.
     */
    public void doForceStopRecording() {
        // The same request as doForceStartRecording, with the start flag set to false.
        MilestoneCameraInitiateRecordingReq req = new MilestoneCameraInitiateRecordingReq(this);
        req.setStartRecording(false);

        try {
            req.setAddress(getMilestoneDvr().tcpAddress());
            getMilestoneDvr().getTcpCpSession().sendMessage(req);

        } catch (Exception error) {
            getLogger().severe("Error in Initiate Recording Req");
        }
    }

    // Callable over the box transport by users who have write permission. It returns the username,
    // the plain password and the URI.
    @NiagaraRpc(
            permissions = "W",
            transports = {@Transport(type = TransportType.box)}
    )
    public Map<String, Object> getServerConnectionParamsWithRpc(Context cx) throws BChangeUserPasswordRpc.JSONParseableException
    {
        // Refuses unless the calling connection is secure, or the web service does not require
        // HTTPS for passwords.
        if (!isAllowedToWirePasswords(cx))
        {
            throw new BChangeUserPasswordRpc.JSONParseableException("Insecure webservice configuration");
        }

        // Runs privileged so the password value can be read. The lambda returns a HashMap, so the
        // put of the uri below succeeds.
        Map<String, Object> usernamePasswordMap = AccessController.doPrivileged((PrivilegedAction<Map<String, Object>>) () ->
        {
            HashMap<String, Object> inMap = new HashMap<>();

            BUsernameAndPassword usernameAndPassword = ((BMilestoneDvr) getDvr()).getCredentials();
            inMap.put("username", usernameAndPassword.getUsername());
            inMap.put("password", usernameAndPassword.getPassword().getValue());

            return inMap;
        });

        String uri = "";
        if ( !cx.getFacets().getb("isSecure", false ) ) {
            uri = "http://" + getMilestoneDvr().getMilestoneEngineIpAddress() + ":" +
                    getMilestoneDvr().getWebClientHttpPort() + "/";
        }
        else {
            uri = "https://" + getMilestoneDvr().getMilestoneEngineIpAddress() + ":" +
                    getMilestoneDvr().getWebClientHttpsPort() + "/";
        }

        usernamePasswordMap.put("uri", uri);

        return usernamePasswordMap;
    }

    // A secure connection always passes, and otherwise the web service setting decides.
    private static boolean isAllowedToWirePasswords(Context cx)
    {
        return cx.getFacets().getb("isSecure", false) || canChangeInsecurely();
    }

    private static boolean canChangeInsecurely()
    {
        BWebService webService;
        try
        {
            webService = (BWebService) Sys.getService(BWebService.TYPE);
        }
        catch (ServiceNotFoundException e)
        {
            // With no web service installed, password transfer over an insecure connection is
            // allowed.
            return true;
        }
        return !webService.getRequireHttpsForPasswords();
    }

    // After Integer.MAX_VALUE the counter wraps around to negative values.
    public static synchronized int getNextVideoRequestId()
    {
        return videoRequestId++;
    }

    public BAbsTime getCameraTime()
    {
        try
        {
            // Returns the station's current time. The camera itself is not asked for its time.
            return BAbsTime.now();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public BMilestoneNetwork getMilestoneNetwork() {
        // Casts the parent network. A parent of any other type causes a ClassCastException.
        return (BMilestoneNetwork) getNetwork();
    }
}
