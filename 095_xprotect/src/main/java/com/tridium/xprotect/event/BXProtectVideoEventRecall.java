/*
 * Fetches past events for the enclosing XProtect camera when the retrieve action runs.
 * doRetrieveEvents finds the parent camera and builds a refresh request addressed to the camera's
 * server. It sends the request over the camera's TCP session and parses the response with the
 * requested event count. The resulting events, with the same parameter, go to eventListRetrieved.
 * A failure inside the try is printed and reported through fireRetrieveFailed.
 */
package com.tridium.xprotect.event;

import com.tridium.driver.util.DrUtil;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.videoDriver.event.BRetrieveActionParam;
import com.tridium.videoDriver.event.BVideoEvent;
import com.tridium.videoDriver.event.BVideoEventRecall;
import com.tridium.xprotect.camera.BXProtectCamera;
import com.tridium.xprotect.camera.BXProtectCameraDeviceId;
import com.tridium.xprotect.messages.XProtectEventRefreshReq;
import com.tridium.xprotect.messages.XProtectEventRefreshRsp;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BXProtectVideoEventRecall allows for driver-level video event listening
 * 
 */
@NiagaraType
public class BXProtectVideoEventRecall extends BVideoEventRecall
{
  /*+ ------------------------------------------------------------
    BEGIN COMPILER GENERATED MANAGED TYPES
      ------------------------------------------------------------ */
  
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BXProtectVideoEventRecall.class);

  /*+ ------------------------------------------------------------
    END COMPILER GENERATED MANAGED TYPES
      ------------------------------------------------------------ */


  //////////////////////////////////////////////////////////////////
  // Action methods
  //////////////////////////////////////////////////////////////////

  public void doRetrieveEvents(BRetrieveActionParam param)
  {
    // The lookup and casts run outside the try, so a recall not placed under a camera, or a
    // videoDeviceId of another type, throws instead of firing retrieve failed.
    BXProtectCamera camera = (BXProtectCamera)DrUtil.getParent(this, BXProtectCamera.TYPE);
    BXProtectCameraDeviceId camDeviceId = (BXProtectCameraDeviceId) camera.get("videoDeviceId");
    try
    {
      XProtectEventRefreshReq reqst = new XProtectEventRefreshReq();
      // Host and port come from the device id's server id, so the request goes to the server the
      // camera is registered with.
      reqst.setAddress(new BIpAddress(camDeviceId.getServerId().getHostname(), camDeviceId.getServerId().getPort()));
      reqst.setRetrieveActionParam(param);
      XProtectEventRefreshRsp rsp =
              (XProtectEventRefreshRsp) camera.getCameraTcpIsSession().sendRequest(reqst);
      // The response body is parsed only after sendRequest returns, passing the event count from
      // the action parameter.
      rsp.fromInputStream(param.getNumEvents());
      BVideoEvent[] ves = rsp.getVideoEvents();
      eventListRetrieved(ves, param);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Failure is reported with the original parameter, the same one success would pass to
      // eventListRetrieved.
      fireRetrieveFailed(param);
    }
  }

}
