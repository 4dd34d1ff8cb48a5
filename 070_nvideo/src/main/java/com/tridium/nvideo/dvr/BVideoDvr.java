package com.tridium.nvideo.dvr;

import com.tridium.ndriver.datatypes.BAddress;
import com.tridium.ndriver.util.SfUtil;
import com.tridium.nvideo.BVideoDevice;
import com.tridium.nvideo.BVideoNetwork;
import com.tridium.nvideo.camera.BCameraDeviceExt;
import com.tridium.nvideo.camera.BVideoCamera;
import com.tridium.nvideo.camera.BVideoSourcePreferences;
import com.tridium.nvideo.datatypes.BDvrId;
import com.tridium.nvideo.datatypes.BVideoDeviceId;
import com.tridium.nvideo.display.BDisplayDeviceExt;
import com.tridium.nvideo.display.BNullVideoDisplay;
import com.tridium.nvideo.recordingServer.BNullVideoRecordingServer;
import com.tridium.videoDriver.BIVideoNetwork;
import com.tridium.videoDriver.camera.BIVideoCameraDeviceExt;
import com.tridium.videoDriver.display.BIVideoDisplayDeviceExt;
import com.tridium.videoDriver.dvr.BIVideoDvr;
import com.tridium.videoDriver.enums.BFoxVideoStreamEnum;
import com.tridium.videoDriver.enums.BVideoAspectRatioEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import com.tridium.videoDriver.enums.BVideoResolutionEnum;
import com.tridium.videoDriver.videoStream.BIVideoMultistreamServer;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoDestination;
import com.tridium.videoDriver.videoStream.IVideoSession;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;

import javax.baja.driver.ping.BPingMonitor;
import javax.baja.gx.BColor;
import javax.baja.license.LicenseException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BVideoDvr is the base class for all Networked DVRs.
 * Includes generic table attributes common to all IP DVRs.
 */

@NiagaraType
@NiagaraProperties({
  // The id property is overridden so each DVR defaults to a BDvrId; getDvrDescription reads its
  // description only while the id stays a BDvrId.
  @NiagaraProperty(name="videoDeviceId", type="BVideoDeviceId",defaultValue="new BDvrId()",
      facets=@Facet("SfUtil.incl(SfUtil.MGR_EDIT)"),override=true),
  @NiagaraProperty(name="monitor", type="BPingMonitor", defaultValue="new BVideoDvrPingMonitor()"),
  @NiagaraProperty(name="address", type="BAddress", defaultValue="new BAddress()"),
  @NiagaraProperty(name="foxVideoStreamPreferred", type="BFoxVideoStreamEnum", defaultValue="BFoxVideoStreamEnum.inherit",
      facets=@Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)") ),
  @NiagaraProperty(name="multistreamPreferences", type="BVideoSourcePreferences", defaultValue="new BVideoSourcePreferences()"),
  @NiagaraProperty(name="displays", type="BDisplayDeviceExt", defaultValue="new BDisplayDeviceExt()" ),
  @NiagaraProperty(name="cameras", type="BCameraDeviceExt", defaultValue="new BCameraDeviceExt()" )
})
public abstract class BVideoDvr extends BVideoDevice 
implements BIVideoDvr, BIVideoMultistreamServer
{ 

  ////////////////////////////////////////////////////////////////
  // videoDeviceId Property
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>videoDeviceId</code> property.
   */
  public static final Property videoDeviceId = newProperty(0,new BDvrId(),SfUtil.incl("ed"));

  ////////////////////////////////////////////////////////////////
  // monitor Property
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>monitor</code> property.
   * @see com.tridium.nvideo.dvr.BVideoDvr#getMonitor
   * @see com.tridium.nvideo.dvr.BVideoDvr#setMonitor
   */
  public static final Property monitor = newProperty(0,new BVideoDvrPingMonitor(),null);

  /**
   * Get the <code>monitor</code> property.
   * @see com.tridium.nvideo.dvr.BVideoDvr#monitor
   */
  public BPingMonitor getMonitor() { return (BPingMonitor)get(monitor); }

  /**
   * Set the <code>monitor</code> property.
   * @see com.tridium.nvideo.dvr.BVideoDvr#monitor
   */
  public void setMonitor(BPingMonitor v) { set(monitor,v,null); }
  
  ////////////////////////////////////////////////////////////////
  // address Property
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>address</code> property.
   * @see com.tridium.nvideo.dvr.BVideoDvr#getAddress
   * @see com.tridium.nvideo.dvr.BVideoDvr#setAddress
   */
  public static final Property address = newProperty(0,new BAddress(),null);

  /**
   * Get the <code>address</code> property.
   * @see com.tridium.nvideo.dvr.BVideoDvr#address
   */
  public BAddress getAddress() { return (BAddress)get(address); }

  /**
   * Set the <code>address</code> property.
   * @see com.tridium.nvideo.dvr.BVideoDvr#address
   */
  public void setAddress(BAddress v) {
      set(address, v, null);
  }
  
  ////////////////////////////////////////////////////////////////
  // foxVideoStreamPreferred Property
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>foxVideoStreamPreferred</code> property.
   * @see com.tridium.nvideo.dvr.BVideoDvr#getFoxVideoStreamPreferred
   * @see com.tridium.nvideo.dvr.BVideoDvr#setFoxVideoStreamPreferred
   */
  public static final Property foxVideoStreamPreferred = newProperty(0, BFoxVideoStreamEnum.inherit, SfUtil.incl("ed.un"));

  /**
   * Get the <code>foxVideoStreamPreferred</code> property.
   * @see com.tridium.nvideo.dvr.BVideoDvr#foxVideoStreamPreferred
   */
  public BFoxVideoStreamEnum getFoxVideoStreamPreferred() {
      // The per-device stream choice used by isFoxVideoStreamPreferred comes from
      // multistreamPreferences, not from this property.
      return (BFoxVideoStreamEnum)get(foxVideoStreamPreferred);
  }

  /**
   * Set the <code>foxVideoStreamPreferred</code> property.
   * @see com.tridium.nvideo.dvr.BVideoDvr#foxVideoStreamPreferred
   */
  public void setFoxVideoStreamPreferred(BFoxVideoStreamEnum v) {
      set(foxVideoStreamPreferred, v, null);
  }
  
  ////////////////////////////////////////////////////////////////
  // multistreamPreferences Property
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>multistreamPreferences</code> property.
   * @see com.tridium.nvideo.dvr.BVideoDvr#getMultistreamPreferences
   * @see com.tridium.nvideo.dvr.BVideoDvr#setMultistreamPreferences
   */
  public static final Property multistreamPreferences = newProperty(0,new BVideoSourcePreferences(),null);

  /**
   * Get the <code>multistreamPreferences</code> property.
   * @see com.tridium.nvideo.dvr.BVideoDvr#multistreamPreferences
   */
  public BVideoSourcePreferences getMultistreamPreferences() {
      // Most preference getters below read from this one component, so replacing it changes
      // resolution, frame rate, compression, colour, aspect ratio and timeout together.
      return (BVideoSourcePreferences)get(multistreamPreferences);
  }

  /**
   * Set the <code>multistreamPreferences</code> property.
   * @see com.tridium.nvideo.dvr.BVideoDvr#multistreamPreferences
   */
  public void setMultistreamPreferences(BVideoSourcePreferences v) {
      set(multistreamPreferences, v, null);
  }
  
  ////////////////////////////////////////////////////////////////
  // displays Property
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>displays</code> property.
   * @see com.tridium.nvideo.dvr.BVideoDvr#getDisplays
   * @see com.tridium.nvideo.dvr.BVideoDvr#setDisplays
   */
  public static final Property displays = newProperty(0,new BDisplayDeviceExt(),null);

  /**
   * Get the <code>displays</code> property.
   * @see com.tridium.nvideo.dvr.BVideoDvr#displays
   */
  public BDisplayDeviceExt getDisplays() {
	  return (BDisplayDeviceExt)get(displays);
  }

  /**
   * Set the <code>displays</code> property.
   * @see com.tridium.nvideo.dvr.BVideoDvr#displays
   */
  public void setDisplays(BDisplayDeviceExt v) {
	  set(displays, v, null);
  }
  
  ////////////////////////////////////////////////////////////////
  // cameras Property
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>cameras</code> property.
   * @see com.tridium.nvideo.dvr.BVideoDvr#getCameras
   * @see com.tridium.nvideo.dvr.BVideoDvr#setCameras
   */
  public static final Property cameras = newProperty(0,new BCameraDeviceExt(),null);

  /**
   * Get the <code>cameras</code> property.
   * @see com.tridium.nvideo.dvr.BVideoDvr#cameras
   */
  public BCameraDeviceExt getCameras() { return (BCameraDeviceExt)get(cameras); }

  /**
   * Set the <code>cameras</code> property.
   * @see com.tridium.nvideo.dvr.BVideoDvr#cameras
   */
  public void setCameras(BCameraDeviceExt v)
  {
      set(cameras, v, null);
  }
    
 ///////////////////////////////////////////////////////////////
 // Type
 ///////////////////////////////////////////////////////////////
  
 public Type getType() { return TYPE; }
 // Loaded once per class; getType must return this field so the type system sees the concrete
 // Niagara type.
 public static final Type TYPE = Sys.loadType(BVideoDvr.class); 


  // Displays and cameras read the device fault cause, so they are refreshed before the superclass
  // handles the change.
  @Override
  public void changed(Property prop, Context cx) {
    // Keep our extension states in sync with this device's fault cause
    if( prop.equals( faultCause ) ) {
      getDisplays().updateStatus();
      getCameras().updateStatus();
    }
    super.changed(prop, cx);
  }

  @Override
  public final void started() throws Exception {
    // A missing videoDriver license puts the device in config fault instead of failing start, and
    // videoDvrStarted is skipped.
    try {
      // Check for the videoDriver module license
      Sys.getLicenseManager().checkFeature("tridium", "videoDriver");
      // do extended start up
      videoDvrStarted();
    } catch( LicenseException fnle ) {
      configFatal( fnle.toString() );
    }

    // Runs whether or not the license check passed, so the base device always finishes starting.
    super.started();
  }
  
  // Subclass hook for extra start-up work; runs only once the license check has passed, and any
  // exception other than LicenseException aborts started before the superclass call.
  public void videoDvrStarted() throws Exception{}

  /** The type of the DVR's cameras. */
  public Type getVideoCameraType() { return BVideoCamera.TYPE; }

  /** Sets up a stream's parameters before it is asked for; nothing by default. */
  public void initPlaybackParams(BPlaybackParams playbackParams, IVideoSession session) {}

  public boolean supportsMultistream() { return false; }

  /** The decoder of the DVR's video when the destination brings none; none by default. */
  public IVideoDecoder makeVideoDecoder(BPlaybackParams playbackParams) { return null; }
  
  /**
   * Factory method returning a generic type used to support null-type 
   * controllers.  
   */
  public Type getVideoDisplayType()
  {
    // Subclasses that drive real displays override this; the null type keeps generic controllers
    // working.
    return BNullVideoDisplay.TYPE;
  }

/**
   * Default is the null-type recording server; override to provide 
   * a specific recording server type.
   */
  public Type getVideoRecordingServerType()
  {
    return BNullVideoRecordingServer.TYPE;
  } 
  
  /**
   * Returns the cameras container.
   * @return instance of BIVideoCameraDeviceExt.
   */
  public BIVideoCameraDeviceExt getCameraExt() {
    return this.getCameras();
  }


  /**
   * Returns the displays container.
   * @return instance of BIVideoDisplayDeviceExt.
   */
  @Override
  public BIVideoDisplayDeviceExt getDisplayExt() {
    return this.getDisplays();
  }
 
  /**
   * Extract the BDvrId description.
   *
   * @return Description defined in the BDvrId.
   * @see BDvrId
   */
  public String getDvrDescription() {
      // Falls back to the component display name when the id is some other BVideoDeviceId subtype.
      String desc;
      BVideoDeviceId devId = getVideoDeviceId();
      if (devId instanceof BDvrId) {
          BDvrId dvrId = (BDvrId)devId;
          desc = dvrId.getDescription();
      } else {
          desc = this.getDisplayName(null);
      }
      return desc;
  }
  
  // Subclasses that can pause or seek override this to return true.
  public boolean supportsPlaybackControl() {return false;}
  
  /**
   * Return true if timestamps in Y800 is preferred.  Otherwise, false.
   */
  public boolean isTimestampPreferred() {
    return this.getMultistreamPreferences().getTimestampPreferred();
  }

  /**
   * Return timeout to be applied for receiving new frames.
   */
  public BRelTime getInterframeTimeout() {
      // A down device gets a one second timeout so waiting streams give up quickly instead of
      // using the configured interval.
      if(this.isDown()) return BVideoCamera.ONE_SECOND;
      else return this.getMultistreamPreferences().getInterframeTimeout();
  }

  
  /** Return the containing video network or null if not found. */
  public BIVideoNetwork getVideoNetwork() {
    return vnetwork();
  }

  /** Prompt net for its Network/Protocol preferences */
  protected boolean recurseFoxVideoStreamPreferredToNet() {
    BIVideoNetwork net = this.getVideoNetwork();
    // Only a BVideoNetwork carries the preference; any other network or no network means RTSP,
    // returned as false.
    if(net==null || !(net instanceof BVideoNetwork)) return false;
    //else we have a net instance
    //if the net is a component then get it synced
    if(net instanceof BComponent)
    { ((BComponent)net).lease(); try{ ((BComponent)net).getComponentSpace().sync();} catch(Exception e){return false;} }
    
    // The network is leased and its space synced first so a proxied network reports a current
    // value; a sync failure falls back to false.
    BVideoNetwork vnet = (BVideoNetwork)net;
    return vnet.getFoxVideoStreamPreferred();
  }


  /** Flag whether Fox or RTSP video stream is preferred, will prompt VideoNetwork for Network Preferences. */
  public boolean isFoxVideoStreamPreferred(){
    // yes and no answer directly, inherit asks the network, and any other value is treated as a
    // programming error.
    BFoxVideoStreamEnum foxStreamEnum = this.getMultistreamPreferences().getPreferredVideoStreamFox();
    // inherit defers to the network setting
    if(foxStreamEnum == BFoxVideoStreamEnum.inherit) return this.recurseFoxVideoStreamPreferredToNet(); 
    else if(foxStreamEnum == BFoxVideoStreamEnum.no) return false;
    else if(foxStreamEnum == BFoxVideoStreamEnum.yes) return true;
    else throw new IllegalStateException("Unrecognized foxStreamEnum: " + foxStreamEnum);
  }
  
  /** Retrieve the DVR's setting - inherit, yes, no. */
  public BFoxVideoStreamEnum getFoxVideoStreamSetting(){ return this.getMultistreamPreferences().getPreferredVideoStreamFox(); }
  
  /** Preferred video resolution by the recording server*/
  public BVideoResolutionEnum getPreferredResolution() {
    return this.getMultistreamPreferences().getPreferredResolution();
  }
  /** Preferred video frame rate by the recording server*/
  public BVideoFrameRateEnum getPreferredFrameRate() {
    return this.getMultistreamPreferences().getPreferredFrameRate();
  }
  /** Preferred video compression by the recording server*/
  public BVideoCompressionEnum getPreferredCompression() {
    return this.getMultistreamPreferences().getPreferredCompression();
  }
  

  /** Stream video described by the playback parameters to the given destination. */
  public abstract void streamToDestination( BPlaybackParams vsp, IVideoDestination dest);
  
  @Override
  public BColor getPreferredBackgroundColor() {
    return this.getMultistreamPreferences().getPreferredBackgroundColor();
  }

  /** Return the preferred aspect ratio. */
  public BVideoAspectRatioEnum getPreferredAspectRatio() {
    return this.getMultistreamPreferences().getPreferredAspectRatio();
  }
}
