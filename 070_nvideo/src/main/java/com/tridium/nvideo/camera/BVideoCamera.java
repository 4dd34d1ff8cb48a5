/*
 * Abstract camera component that adds pan/tilt, zoom, iris, focus and preset actions, extra views
 * and stream preferences on top of BSimpleVideoCamera. The movement, zoom, iris and focus handlers
 * each check the matching capability flag in ptzSupport before passing the command to one of four
 * control helpers built with this camera. The preset handlers do nothing unless a subclass
 * overrides them. getAgents builds its view list from overridable hooks, and
 * getActionParameterDefault supplies context-aware defaults for the display chooser and
 * move-to-preset dialogs. The Fox stream preference comes from this camera's videoPreferences, and
 * an inherit setting defers first to the DVR and then to the video network.
 */
package com.tridium.nvideo.camera;

import com.tridium.ndriver.util.SfUtil;
import com.tridium.nvideo.BVideoNetwork;
import com.tridium.nvideo.camera.controlHelper.BCameraControlHelper;
import com.tridium.nvideo.camera.controlHelper.BCameraControlTimings;
import com.tridium.nvideo.camera.controlHelper.BFocusControlHelper;
import com.tridium.nvideo.camera.controlHelper.BIrisControlHelper;
import com.tridium.nvideo.camera.controlHelper.BMovementControlHelper;
import com.tridium.nvideo.camera.controlHelper.BZoomControlHelper;
import com.tridium.nvideo.datatypes.BVideoCameraInfo;
import com.tridium.nvideo.datatypes.BVideoDeviceId;
import com.tridium.nvideo.display.BVideoDisplay;
import com.tridium.nvideo.display.BVideoDisplayChooser;
import com.tridium.nvideo.dvr.BVideoDvr;
import com.tridium.util.PxUtil;
import com.tridium.videoDriver.BIVideoDeviceSystem;
import com.tridium.videoDriver.BIVideoNetwork;
import com.tridium.videoDriver.camera.BIVideoPtzCamera;
import com.tridium.videoDriver.camera.control.BIVideoFocusControl;
import com.tridium.videoDriver.camera.control.BIVideoIrisControl;
import com.tridium.videoDriver.camera.control.BIVideoStorePresetControl;
import com.tridium.videoDriver.display.BIVideoDisplay;
import com.tridium.videoDriver.dvr.BIVideoDvr;
import com.tridium.videoDriver.enums.BFoxVideoStreamEnum;
import com.tridium.videoDriver.enums.BVideoAspectRatioEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFocusEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import com.tridium.videoDriver.enums.BVideoIrisEnum;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;
import com.tridium.videoDriver.enums.BVideoResolutionEnum;
import com.tridium.videoDriver.enums.BVideoZoomEnum;
import com.tridium.videoDriver.videoStream.BIVideoSource;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoDestination;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.gx.BColor;
import javax.baja.naming.BOrd;
import javax.baja.naming.NullOrdException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * <p>BVideoCamera is an abstract video source. Normally, it will represent a real or simulated device of
 * some kind in the real world.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
      name = "ptzSupport",
      type = "BVideoCameraInfo",
      defaultValue = "new BVideoCameraInfo()",
      facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")
  ),
  @NiagaraProperty(
      name = "controlTiming",
      type = "BCameraControlTimings",
      defaultValue = "new BCameraControlTimings()"
  ),
  @NiagaraProperty(
      name = "videoPreferences",
      type = "BVideoSourcePreferences",
      defaultValue = "new BVideoSourcePreferences()",
      facets = @Facet("SfUtil.incl()")
  )
})
@NiagaraActions({
  // The actions declared here match the Action fields below. Invoking one reaches the matching
  // do... handler, so capability checks live in the handlers, not in the invoke wrappers.
  @NiagaraAction(
      name = "move",
      parameterType = "BVideoPanTiltEnum",
      defaultValue = "BVideoPanTiltEnum.none",
      flags = 20
  ),
  @NiagaraAction(
      name = "zoom",
      parameterType = "BVideoZoomEnum",
      defaultValue = "BVideoZoomEnum.none",
      flags = 20
  ),
  @NiagaraAction(
      name = "moveToPreset",
      parameterType = "BValue",
      defaultValue = "BString.make(\"-\")",
      flags = 20
  ),
  @NiagaraAction(
      name = "storePreset",
      parameterType = "BValue",
      defaultValue = "BString.make(\"-\")",
      flags = 20
  ),
  @NiagaraAction(
      name = "makeActive",
      parameterType = "BVideoDisplayChooser",
      defaultValue = "new BVideoDisplayChooser()",
      flags = 20
  ),
  @NiagaraAction(
      name = "irisControl",
      parameterType = "BVideoIrisEnum",
      defaultValue = "BVideoIrisEnum.none",
      flags = 20
  ),
  @NiagaraAction(
      name = "focusControl",
      parameterType = "BVideoFocusEnum",
      defaultValue = "BVideoFocusEnum.none",
      flags = 20
  ),
  @NiagaraAction(
      name = "reevaluate",
      parameterType = "BCameraControlHelper",
      // just a default, this action actually just passes a value to BCameraControlHelper#doReevaluate(),
      // so it doesn't really matter what this is as long as it's a subclass of BCameraControlHelper
      defaultValue = "new BMovementControlHelper(null)",
      flags = 20
  ),
  @NiagaraAction(
      name = "sendToDisplay"
  )
})
public abstract class BVideoCamera
  extends BSimpleVideoCamera
  implements BIVideoPtzCamera, BIVideoFocusControl, BIVideoIrisControl, BIVideoStorePresetControl, BIVideoSource
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property ptzSupport = newProperty(0, new BVideoCameraInfo(), SfUtil.incl("ed.un"));
  // The flags in ptzSupport gate the movement, zoom, iris and focus handlers and the is...Enabled
  // queries. getCameraInfo returns this same value, so both read one source.
  public BVideoCameraInfo getPtzSupport() { return (BVideoCameraInfo)get(ptzSupport); }
  public void setPtzSupport(BVideoCameraInfo v) { set(ptzSupport, v, null); }

  public static final Property controlTiming = newProperty(0, new BCameraControlTimings(), null);
  public BCameraControlTimings getControlTiming() { return (BCameraControlTimings)get(controlTiming); }
  public void setControlTiming(BCameraControlTimings v) { set(controlTiming, v, null); }

  // The getPreferred... accessors, isTimestampPreferred, getInterframeTimeout and
  // getFoxVideoStreamSetting all read from this struct, so changing it changes what each of them
  // reports.
  public static final Property videoPreferences = newProperty(0, new BVideoSourcePreferences(), SfUtil.incl());
  public BVideoSourcePreferences getVideoPreferences() { return (BVideoSourcePreferences)get(videoPreferences); }
  public void setVideoPreferences(BVideoSourcePreferences v) { set(videoPreferences, v, null); }



  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////

  public static final Action move = newAction(20, BVideoPanTiltEnum.none, null);
  public void move(BVideoPanTiltEnum parameter) { invoke(move, parameter, null); }

  public static final Action zoom = newAction(20, BVideoZoomEnum.none, null);
  public void zoom(BVideoZoomEnum parameter) { invoke(zoom, parameter, null); }

  public static final Action moveToPreset = newAction(20, BString.make("-"), null);
  public void moveToPreset(BValue parameter) { invoke(moveToPreset, parameter, null); }

  public static final Action storePreset = newAction(20, BString.make("-"), null);
  public void storePreset(BValue parameter) { invoke(storePreset, parameter, null); }

  public static final Action makeActive = newAction(20, new BVideoDisplayChooser(), null);
  public void makeActive(BVideoDisplayChooser parameter) { invoke(makeActive, parameter, null); }

  public static final Action irisControl = newAction(20, BVideoIrisEnum.none, null);
  public void irisControl(BVideoIrisEnum parameter) { invoke(irisControl, parameter, null); }

  public static final Action focusControl = newAction(20, BVideoFocusEnum.none, null);
  public void focusControl(BVideoFocusEnum parameter) { invoke(focusControl, parameter, null); }

  public static final Action reevaluate = newAction(20, new BMovementControlHelper(null), null);
  // The parameter is the helper to re-check. doReevaluate forwards to it, so any
  // BCameraControlHelper subclass can use this single action.
  public void reevaluate(BCameraControlHelper parameter) { invoke(reevaluate, parameter, null); }

  // Unlike the other actions, this one takes no parameter and is created with flags 0.
  public static final Action sendToDisplay = newAction(0, null);
  public void sendToDisplay() { invoke(sendToDisplay, null, null); }


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoCamera.class);

  ////////////////////////////////////////////////////////////////
  // Agents
  ////////////////////////////////////////////////////////////////

  @Override
  public AgentList getAgents(Context cx)
  {
    // Starts from the inherited agent list, then appends the live and playback views when their
    // hooks allow it.
    AgentList agents = super.getAgents(cx);

    if (addLiveVideoView())
    {
      String cameraViewTypeSpec = getCameraViewTypeSpec();
      // Unlike the access-control lookup below, a failure to resolve this type spec is not caught
      // and propagates out of getAgents.
      AgentInfo cameraView = Sys.getRegistry().getType(cameraViewTypeSpec).getAgentInfo();
      agents.add(cameraView);
      // A subclass can return false from areCameraViewsTopMost to leave both views in the order
      // they were appended.
      if (areCameraViewsTopMost())
      {
        agents.toTop(cameraView);
      }
    }

    if (addPlaybackView())
    {
      String playbackViewTypeSpec = getPlaybackViewTypeSpec();
      AgentInfo playbackView = Sys.getRegistry().getType(playbackViewTypeSpec).getAgentInfo();

      agents.add(playbackView);
      if (areCameraViewsTopMost())
      {
        agents.toTop(playbackView);
      }
    }

    // only add HxWbAccessView provided by the access control module if this type is installed
    try
    {
      // Any exception from this lookup or add is swallowed, not only a missing type, and the view
      // is simply left out.
      AgentInfo accessControlView = Sys.getRegistry().getType("accessControl:HxWbAccessView").getAgentInfo();
      agents.add(accessControlView);
    }
    catch (Exception e)
    {
      // access control module not installed
    }

    // move Px views to the top
    return PxUtil.movePxViewsToTop(agents);
  }

  // Overridable hooks read by getAgents. By default both views are added and moved up.
  protected boolean addLiveVideoView()
  {
    return true;
  }

  protected boolean addPlaybackView()
  {
    return true;
  }

  // This spec is resolved through the registry in getAgents, so an override must name a type that
  // is installed.
  protected String getCameraViewTypeSpec()
  {
    return "videoDriver:LiveVideo";
  }

  protected String getPlaybackViewTypeSpec()
  {
    return "videoDriver:VideoPlayback";
  }

  protected boolean areCameraViewsTopMost()
  {
    return true;
  }

  /**
   * When the "Move to Preset" action is invoked, subclasses can provide a context aware default value.
   */
  protected BValue getMoveToPresetActionDefault()
  {
    // Returns the same "-" placeholder as the action's declared default. getActionParameterDefault
    // calls this hook for moveToPreset.
    return BString.make("-");
  }

  /**
   * When the "Store Preset" action is invoked, subclasses can provide a context aware default value.
   */
  protected BValue getStorePresetActionDefault()
  {
    return BString.make("-");
  }

  ////////////////////////////////////////////////////////////////
  // Accessor
  ////////////////////////////////////////////////////////////////

  public BVideoCameraInfo getCameraInfo()
  {
    // ptzSupport doubles as the camera info. Every capability check goes through this getter, so
    // overriding it changes all of them.
    return getPtzSupport();
  }

  public BIVideoDeviceSystem getVideoSystem()
  {
    // Walks up the parent chain and returns the nearest ancestor that implements
    // BIVideoDeviceSystem. Returns null when no ancestor does, for example when the camera has no
    // parent.
    for (BComplex parent = getParent(); parent != null; parent = parent.getParent())
    {
      if (parent instanceof BIVideoDeviceSystem)
      {
        return (BIVideoDeviceSystem)parent;
      }
    }

    return null;
  }

  public void doReevaluate(BCameraControlHelper target)
  {
    target.doReevaluate();
  }

  ////////////////////////////////////////////////////////////////
  // Action handlers
  ////////////////////////////////////////////////////////////////

  public void doMove(BVideoPanTiltEnum panTiltAction)
  {
    // When pan/tilt is unsupported the command is dropped with no error. The zoom, iris and focus
    // handlers follow the same pattern.
    if (getCameraInfo().getSupportsPanTilt())
    {
      movementControlHelper.controlCamera(panTiltAction);
    }
  }

  public void doZoom(BVideoZoomEnum zoomAction)
  {
    if (getCameraInfo().getSupportsZoom())
    {
      zoomControlHelper.controlCamera(zoomAction);
    }
  }

  // The base preset handlers are empty. Subclasses that support presets override them and also
  // supply getMoveToPresetAction and getStorePresetAction.
  public void doMoveToPreset(BValue presetPosition)
  {
    // don't do anything here. let subclasses handle this if they support it.
  }

  public void doStorePreset(final BValue presetPosition)
  {
    // don't do anything here. let subclasses handle this if they support it.
  }

  public void doMakeActive(BVideoDisplayChooser videoDisplayChooser)
  {
    // The chooser holds a slot path relative to this camera's host, so it is joined to
    // getOrdInHost before it is resolved.
    final BOrd displaySlotPathOrd = videoDisplayChooser.getVideoDisplayOrd();

    try
    {
      // If no display was chosen, the resulting NullOrdException becomes a localized "no displays"
      // error for the user.
      BOrd displayOrd = BOrd.make(getOrdInHost(), displaySlotPathOrd);

      // The resolved component is cast to BVideoDisplay. This cast is outside the NullOrdException
      // handler, so any other failure propagates unchanged.
      BVideoDisplay display = (BVideoDisplay) displayOrd.get();

      // The display receives this camera's absolute ord, not the host-relative one used for the
      // lookup.
      display.makeActiveCamera(getAbsoluteOrd());
    }
    catch (NullOrdException noe)
    {
      // no display selected
      throw new LocalizableRuntimeException("nvideo", "makeCameraActive.noDisplays");
    }
  }

  public void doIrisControl(BVideoIrisEnum irisEnum)
  {
    if (getCameraInfo().getSupportsIris())
    {
      irisControlHelper.controlCamera(irisEnum);
    }
  }

  public void doFocusControl(BVideoFocusEnum focusEnum)
  {
    if (getCameraInfo().getSupportsFocus())
    {
      focusControlHelper.controlCamera(focusEnum);
    }
  }

  public void doSendToDisplay()
  {
    // Only the first display from the DVR's display extension is used. An empty array makes the
    // action a no-op.
    BIVideoDisplay[] displays = getDvr().getDisplayExt().getAllDisplays();

    if (displays.length == 0)
    {
      return;
    }

    BIVideoDisplay display = displays[0];

    // Maps a one-element array, holding this camera's handle ord, onto that display's current
    // layout.
    display.mapCamerasToCurrentLayout(new BOrd[]
      {
        getHandleOrd()
      });
  }

  @Override
  public String getCameraDescription()
  {
    // The description comes from the video device id, not from a property of this class.
    BVideoDeviceId deviceId = getVideoDeviceId();
    return deviceId.getDescription();
  }

  /**
   * Subclasses supply their own MoveToPreset action.
   *
   * @return MoveToPreset action
   */
  public abstract Action getMoveToPresetAction();

  /**
   * Same as above, for the StorePreset action.
   *
   * @return StorePreset action
   */
  public abstract Action getStorePresetAction();

  @Override
  public  BValue getActionParameterDefault(Action action)
  {
    // Precondition: the camera must sit under a BIVideoDeviceSystem, because getVideoSystem's
    // result is dereferenced without a check. The chooser is seeded with that system's absolute
    // ord.
    if (action.equals(makeActive))
    {
      // the display chooser needs the ord of the video system that contains this camera
      BComponent videoSystem = (BComponent)getVideoSystem();
      BOrd videoSystemOrd = videoSystem.getAbsoluteOrd();

      BVideoDisplayChooser actionDefault = new BVideoDisplayChooser();
      actionDefault.setVideoSystemOrd(videoSystemOrd);

      return actionDefault;
    }
    else if (action.equals(moveToPreset))
    {
      // Delegates to the hook so a subclass can offer, for example, its current preset list
      // instead of "-".
      return getMoveToPresetActionDefault();
    }

    // Every other action falls back to the inherited default parameter.
    return super.getActionParameterDefault(action);
  }

  ////////////////////////////////////////////////////////////////
  // Definitions
  ////////////////////////////////////////////////////////////////

  public void onFocusControl(BVideoFocusEnum focusEnum)
  {}

  // These callbacks are empty by default. Subclasses override them to act on the corresponding
  // command.
  public void onIrisControl(BVideoIrisEnum irisEnum)
  {}

  public void onZoom(BVideoZoomEnum zoomAction)
  {}

  public void onMove(BVideoPanTiltEnum panTiltAction)
  {}

  public void streamToDestination(final BPlaybackParams playbackParams, IVideoDestination videoDestination)
  {
    // The base class always throws here, so a subclass that streams to a destination must override
    // this method.
    throw new BajaRuntimeException("streamToDestination not implemented");
  }

  public boolean isMoveToPresetEnabled()
  {
    // Unlike the do... handlers, these queries tolerate a null camera info and report false in
    // that case.
    BVideoCameraInfo cameraInfo = getCameraInfo();
    return (cameraInfo != null && cameraInfo.getSupportsMoveToPreset());
  }

  public boolean isPanTiltEnabled()
  {
    BVideoCameraInfo cameraInfo = getCameraInfo();
    return (cameraInfo != null && cameraInfo.getSupportsPanTilt());
  }

  public boolean isStorePresetEnabled()
  {
    BVideoCameraInfo cameraInfo = getCameraInfo();
    return (cameraInfo != null && cameraInfo.getSupportsStorePreset());
  }

  public boolean isZoomEnabled()
  {
    BVideoCameraInfo cameraInfo = getCameraInfo();
    return (cameraInfo != null && cameraInfo.getSupportsZoom());
  }

  public boolean isFocusEnabled()
  {
    BVideoCameraInfo cameraInfo = getCameraInfo();
    return (cameraInfo != null && cameraInfo.getSupportsFocus());
  }

  public boolean isIrisEnabled()
  {
    BVideoCameraInfo cameraInfo = getCameraInfo();
    return (cameraInfo != null && cameraInfo.getSupportsIris());
  }

  // Returns true unless a subclass overrides it.
  public boolean supportsPlaybackControl()
  {
    // Override if your system does not support PlaybackControl
    return true;
  }

  public boolean isTimestampPreferred()
  {
    return getVideoPreferences().getTimestampPreferred() ;
  }

  /**
   * Returns one second while the camera is down, otherwise the preferred interframe timeout.
   */
  public BRelTime getInterframeTimeout()
  {
    // While the camera is down, a fixed one-second timeout replaces the preference, which defaults
    // to ten seconds.
    if (isDown())
    {
      return  ONE_SECOND;
    }
    else
    {
      return  getVideoPreferences().getInterframeTimeout();
    }
  }


  /**
   * Asks the BVideoNetwork whether we should prefer the routed Fox video
   * stream or the video device stream over the Fox IP address.
   *
   * @return true if the network prefers the Fox video stream, false otherwise or if it can't be synced
   */
  protected boolean recurseFoxVideoStreamPreferredToNet()
  {
    // The network is the last fallback in the chain, and its boolean setting decides the result
    // directly.
    BIVideoNetwork net = getVideoNetwork();
    if (net != null && net instanceof BVideoNetwork)
    {
      // Leases the network and syncs its component space so the value read below is current. If
      // the sync throws, the method returns false, just as if the Fox stream were not preferred.
      if (net instanceof BComponent)
      {
        ((BComponent)net).lease();
        try
        {
          ((BComponent)net).getComponentSpace().sync();
        }
        catch (Exception e)
        {
          return false;
        }

      }

      BVideoNetwork nNet = (BVideoNetwork) net;

      return nNet.getFoxVideoStreamPreferred();
    }

    return false;
  }

  /**
   * Recurse  BFoxVideoStreamEnum of the DVR or BVideoNetwork to determine whether we should prefer the routed Fox video
   * stream or the video device stream over the Fox IP address.
   *
   * @return true if the DVR is set to BFoxVideoStreamEnum.yes, or inherits and the network prefers the Fox video stream
   */
  protected boolean recurseFoxVideoStreamPreferredToDvr()
  {
    // When the DVR is a BVideoDvr component, it is leased and synced the same way as the network.
    // A failed sync returns false and never consults the network.
    BIVideoDvr dvr = getDvr();
    if (dvr != null && dvr instanceof BVideoDvr)
    {
      BVideoDvr nDvr = (BVideoDvr) dvr;

      if (dvr instanceof BComponent)
      {
        ((BComponent)dvr).lease();
        try
        {
          ((BComponent)dvr).getComponentSpace().sync();
        }
        catch (Exception e)
        {
          return false;
        }

      }

      // The DVR setting is read after the sync above, so it comes from the synced copy.
      BFoxVideoStreamEnum dvrFoxStreamEnum = nDvr.getFoxVideoStreamPreferred();

      // A DVR set to inherit passes the decision to the network. A yes or no setting decides it
      // here.
      if (dvrFoxStreamEnum == BFoxVideoStreamEnum.inherit)
      {
        return recurseFoxVideoStreamPreferredToNet();
      }
      if (dvrFoxStreamEnum == BFoxVideoStreamEnum.no)
      {
        return false;
      }
      if (dvrFoxStreamEnum == BFoxVideoStreamEnum.yes)
      {
        return true;
      }
      else
      {
        // Any value other than inherit, no or yes ends in an IllegalStateException rather than a
        // default.
        throw new IllegalStateException("Unrecognized foxStreamEnum: " + dvrFoxStreamEnum);
      }
    }
    else
    {
      // With no BVideoDvr found, the DVR level is skipped and the network decides.
      if (recurseFoxVideoStreamPreferredToNet())
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Potentially recurse  BFoxVideoStreamEnum of the BVideoDvr and then BVideoNetwork to determine whether
   * we should prefer the routed Fox video stream or the video device stream over the Fox IP address. Stop
   * recursing if we get set to BFoxVideoStreamEnum.yes or BFoxVideoStreamEnum.no.
   *
   * @return true if the Fox Video Stream should be preferred over the Fox IP address.
   */
  public boolean isFoxVideoStreamPreferred()
  {
    // For example, with the camera set to inherit, the DVR set to inherit and the network flag
    // true, the call goes to the DVR, which defers to the network and returns true. A camera set
    // to no returns false without touching the DVR or the network.
    BFoxVideoStreamEnum foxStreamEnum = getFoxVideoStreamSetting();
    if (foxStreamEnum == BFoxVideoStreamEnum.inherit)
    {
      return recurseFoxVideoStreamPreferredToDvr();
    }
    if (foxStreamEnum == BFoxVideoStreamEnum.no)
    {
      return false;
    }
    if (foxStreamEnum == BFoxVideoStreamEnum.yes)
    {
      return true;
    }
    else
    {
      throw new IllegalStateException("Unrecognized foxStreamEnum: " + foxStreamEnum);
    }
  }

  public BFoxVideoStreamEnum getFoxVideoStreamSetting()
  {
    return getVideoPreferences().getPreferredVideoStreamFox();
  }

  @Override
  public BColor getPreferredBackgroundColor()
  {
    return getVideoPreferences().getPreferredBackgroundColor();
  }

  public BVideoAspectRatioEnum getPreferredAspectRatio()
  {
    return getVideoPreferences().getPreferredAspectRatio();
  }

  public BVideoFrameRateEnum getPreferredFrameRate()
  {
    return getVideoPreferences().getPreferredFrameRate();
  }

  public BVideoResolutionEnum getPreferredResolution()
  {
    return getVideoPreferences().getPreferredResolution();
  }

  public BVideoCompressionEnum getPreferredCompression()
  {
    return getVideoPreferences().getPreferredCompression();
  }

  // One static icon is shared by every instance, and getIcon returns it unless a subclass
  // overrides that method.
  protected static final BIcon icon = BIcon.make("module://videoDriver/icons/camera.png");

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  protected int videoStreamThreadNumber = 1;

  // Each helper is built with this camera as its argument. doFocusControl, doIrisControl, doZoom
  // and doMove send their commands through these helpers.
  protected BFocusControlHelper focusControlHelper = new BFocusControlHelper(this);
  protected BIrisControlHelper irisControlHelper = new BIrisControlHelper(this);
  protected BZoomControlHelper zoomControlHelper = new BZoomControlHelper(this);
  protected BMovementControlHelper movementControlHelper = new BMovementControlHelper(this);

  // The interframe timeout returned while the camera is down.
  public static final BRelTime ONE_SECOND = BRelTime.makeSeconds(1);
}
