package com.tridium.nmilestone;

import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.comm.http.HttpComm;
import com.tridium.ndriver.datatypes.BHttpCommConfig;
import com.tridium.ndriver.poll.BNPollScheduler;
import com.tridium.nmilestone.comm.BMilestoneTcpCommConfig;
import com.tridium.nvideo.BVideoNetwork;

import javax.baja.license.Feature;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMilestoneNetwork represents a N4 Network for communicating with a Video network (or device network)
 * This network contains BVideoDevices as children.
 */
@NiagaraType
@NiagaraProperties
(
  {
    // The network holds its own poll scheduler and two comm configs; DVRs reach HTTP through hcomm
    // and TCP through tcpcomm.
    @NiagaraProperty(name = "poll", 
                     type = "BNPollScheduler", 
                     defaultValue = "new BNPollScheduler()"),

    @NiagaraProperty(name = "httpDvrConfig", 
                     type = "BHttpCommConfig", 
                     defaultValue = "new BHttpCommConfig()"),

    @NiagaraProperty(name = "tcpDvrConfig", 
                     type = "BMilestoneTcpCommConfig", 
                     defaultValue = "new BMilestoneTcpCommConfig()")
  }
)
public class BMilestoneNetwork 
  extends BVideoNetwork 
{
   
/*
 AUTO-GENERATED CODE -- DO NOT MODIFY BETWEEN
 BEGIN AUTO-GENERATED CODE AND END AUTO-GENERATED CODE
 IF YOU NEED TO CHANGE THIS CODE, CHANGE CODEGEN AND RE-GENERATE
*/

//region Property "poll"

  /**
   * Slot for the <code>poll</code> property.
   * @see #getPoll
   * @see #setPoll
   */
  public static final Property poll = newProperty(0, new BNPollScheduler(), null);
  
  /**
   * Get the <code>poll</code> property.
   * @see #poll
   */
  public BNPollScheduler getPoll() { return (BNPollScheduler)get(poll); }

  
  /**
   * Set the <code>poll</code> property.
   * @see #poll
   */
  public void setPoll(BNPollScheduler v) { set(poll, v, null); }

//endregion Property "poll"

//region Property "httpDvrConfig"

  /**
   * Slot for the <code>httpDvrConfig</code> property.
   * @see #getHttpDvrConfig
   * @see #setHttpDvrConfig
   */
  public static final Property httpDvrConfig = newProperty(0, new BHttpCommConfig(), null);
  
  /**
   * Get the <code>httpDvrConfig</code> property.
   * @see #httpDvrConfig
   */
  public BHttpCommConfig getHttpDvrConfig() { return (BHttpCommConfig)get(httpDvrConfig); }

  
  /**
   * Set the <code>httpDvrConfig</code> property.
   * @see #httpDvrConfig
   */
  public void setHttpDvrConfig(BHttpCommConfig v) { set(httpDvrConfig, v, null); }

//endregion Property "httpDvrConfig"

//region Property "tcpDvrConfig"

  /**
   * Slot for the <code>tcpDvrConfig</code> property.
   * @see #getTcpDvrConfig
   * @see #setTcpDvrConfig
   */
  public static final Property tcpDvrConfig = newProperty(0, new BMilestoneTcpCommConfig(), null);
  
  /**
   * Get the <code>tcpDvrConfig</code> property.
   * @see #tcpDvrConfig
   */
  public BMilestoneTcpCommConfig getTcpDvrConfig() { return (BMilestoneTcpCommConfig)get(tcpDvrConfig); }

  
  /**
   * Set the <code>tcpDvrConfig</code> property.
   * @see #tcpDvrConfig
   */
  public void setTcpDvrConfig(BMilestoneTcpCommConfig v) { set(tcpDvrConfig, v, null); }

//endregion Property "tcpDvrConfig"

//region Type
  
  @Override
  public Type getType() { return TYPE; }
  /** This is Type for Object type. */
  public static final Type TYPE = Sys.loadType(BMilestoneNetwork.class);
  
//endregion Type
  
/*
 AUTO-GENERATED CODE -- DO NOT MODIFY BETWEEN
 BEGIN AUTO-GENERATED CODE AND END AUTO-GENERATED CODE
 IF YOU NEED TO CHANGE THIS CODE, CHANGE CODEGEN AND RE-GENERATE
*/
  
  public String getNetworkName() {return "milestone";}
  // The manager uses these types when adding folders and devices under this network.
  public Type getDeviceFolderType() {return BMilestoneDeviceFolder.TYPE;}
  // BMilestoneCameraDeviceExt casts its parent to this DVR type, so devices made here fit that
  // cast.
  public Type getDeviceType() {return BMilestoneDvr.TYPE;}


////////////////////////////////////////////////////////////////////////////
///// Public Methods
////////////////////////////////////////////////////////////////////////////
  
  /**
   * getLicenseFeature - return the required license feature to add the network
   */
  @Override
  public final Feature getLicenseFeature()
  {
    // The parent may be null while the network is not yet placed in a station; then the Milestone
    // feature is returned.
    BComplex netParent = getParent();

    //If the network is being added to the RemoteSource then return the remote source licensing
    if(netParent != null && netParent.getClass().getName().equals("com.tridium.remoteVideo.BRemoteVideoSource"))
      return Sys.getLicenseManager().getFeature("tridium", "remoteVideo");

    // Any parent other than the remote video source class, matched by exact class name, needs the
    // Milestone video license.
    return Sys.getLicenseManager().getFeature("tridium", "milestoneVideo");
  }

  /**
   * Get the HTTP communication object.
   */
  public HttpComm hcomm() { return (HttpComm)getHttpDvrConfig().comm(); }
  
  /**
   *
   * @return the tcp milestone communication object
   */
  public NComm tcpcomm(){ return (NComm)getTcpDvrConfig().comm(); }

}
