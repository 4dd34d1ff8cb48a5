package com.tridium.nmilestone;

import com.tridium.ndriver.comm.http.HttpComm;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.nmilestone.util.MilestoneHttpUtil;
import com.tridium.nvideo.camera.BCameraDeviceExt;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMilestoneCameraDeviceExt models a milestone camera on a milestone DVR
 */
@NiagaraType
@NiagaraProperty(
  name = "discoveryPreferences",
  type = "BNDiscoveryPreferences",
  defaultValue = "new BMilestoneCameraDiscoveryPreferences()",
  override = true
)
public class BMilestoneCameraDeviceExt
  extends BCameraDeviceExt
{

/*
 AUTO-GENERATED CODE -- DO NOT MODIFY BETWEEN
 BEGIN AUTO-GENERATED CODE AND END AUTO-GENERATED CODE
 IF YOU NEED TO CHANGE THIS CODE, CHANGE CODEGEN AND RE-GENERATE
*/

//region Property "discoveryPreferences"

  public static final Property discoveryPreferences = newProperty(0, new BMilestoneCameraDiscoveryPreferences(), null);

//endregion Property "discoveryPreferences"

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneCameraDeviceExt.class);

//endregion Type

/*
 AUTO-GENERATED CODE -- DO NOT MODIFY BETWEEN
 BEGIN AUTO-GENERATED CODE AND END AUTO-GENERATED CODE
 IF YOU NEED TO CHANGE THIS CODE, CHANGE CODEGEN AND RE-GENERATE
*/

  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs)
    throws Exception
  {
    // The cast assumes this extension always sits directly under a BMilestoneDvr; any other parent
    // throws ClassCastException before the try block, so it is not wrapped below.
    BMilestoneDvr dvr = (BMilestoneDvr)getParent();
    try
    {
      HttpComm hcom = dvr.getMilestoneNetwork().hcomm();
      BIpAddress addr = dvr.httpAddress();
      // The password sent for discovery is the DVR's current image server key, not the stored
      // credential password; only the username comes from the credentials.
      String passKey = dvr.getUpdatedImageServerKey();
      BUsernameAndPassword usernameAndPassword = new BUsernameAndPassword();
      usernameAndPassword.setUsername(dvr.getCredentials().getUsername());
      usernameAndPassword.setPassword(BPassword.make(passKey));
      // Discovery goes over the network's shared HTTP comm to the DVR's HTTP address.
      return MilestoneHttpUtil.discoverCameras(hcom, addr, usernameAndPassword);
    }
    catch (Exception e)
    {
      // Any failure is printed and rethrown as a runtime exception naming the DVR, so callers see
      // the cause chained rather than a checked exception.
      e.printStackTrace();
      throw new BajaRuntimeException("Unable to discover camers in "+dvr.getDisplayName(null), e);
    }
  }
}
