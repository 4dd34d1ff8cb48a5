/*
 * Talks to a Milestone image server over HTTP and interprets its XML replies for the driver. The
 * status checks and camera discovery each GET /systeminfo.xml through get, which attaches the
 * credentials both to the request and as a Basic Authorization header. They then parse the method
 * response with MilestoneReqUtil and walk the engines, each engine's cameras element and each
 * camera. getCamStatus matches the station camera by guid and, when the camera asks for it, passes
 * the matching element to configureCameraControls to set PTZ, zoom and preset capabilities.
 */
package com.tridium.nmilestone.util;

import com.tridium.ndriver.comm.http.HttpComm;
import com.tridium.ndriver.comm.http.NHttpRequest;
import com.tridium.ndriver.comm.http.NHttpResponse;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.nmilestone.BMilestoneCamera;
import com.tridium.nmilestone.BMilestoneCameraDeviceId;
import com.tridium.nmilestone.BMilestoneCameraDiscoveryLeaf;
import com.tridium.nvideo.datatypes.BVideoCameraInfo;
import com.tridium.util.EscUtil;
import com.tridium.videoDriver.videoStream.BPlaybackParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.baja.nre.util.Array;
import javax.baja.nre.util.ByteBuffer;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.xml.XElem;
import javax.baja.xml.XText;
import javax.baja.xml.XWriter;

public class MilestoneHttpUtil
{
  /**
   * Succeeds when at least one engine in the reply has a <cameras> element; a reply with none
   * counts as an unreachable DVR. Errors from the request itself propagate unchanged, while any
   * parse or lookup failure, including the unreachable case, is wrapped in a new Exception.
   */
  public static void getDvrStatus(HttpComm hcom, BIpAddress addr, BUsernameAndPassword credentials) throws Exception
  {
    NHttpResponse response;
    
    String uri = "/systeminfo.xml";
    
    response = MilestoneHttpUtil.get(hcom, addr, uri, credentials);
    
    byte[] data = response.getData();
    ByteBuffer byteBuffer = new ByteBuffer(data, data.length);

    try
    {     
      boolean cameraExists = false;
      
      XElem methodResponseElem = MilestoneReqUtil.getMilestoneMethodResponseElem(byteBuffer.getInputStream());

      XElem enginesElem = MilestoneReqUtil.getElem(methodResponseElem, "engines");
        
      XElem[] engineElemArray = enginesElem.elems("engine");
    
      for (int i = 0; i < engineElemArray.length; i++)
      {
        XElem engineElem = engineElemArray[i];
        XElem camerasElem = engineElem.elem("cameras");
        if (camerasElem != null)
        {
          cameraExists = true;
          break;
        }
      }
      
      if (!cameraExists) 
        throw new Exception("DVR is not reachable.");
      
    } 
    catch (Exception e)
    {
      throw new Exception(e);
    }
    
  }

  public static void getCamStatus(BMilestoneCamera camera,HttpComm hcom, BIpAddress addr, BUsernameAndPassword credentials) throws Exception
  {
    NHttpResponse response;
    
    String uri = "/systeminfo.xml";
    
    response = MilestoneHttpUtil.get(hcom, addr, uri, credentials);
    
    // The guid saved on the station camera is the key. Camera ids from the server are only copied
    // onto the camera, never compared.
    String stationCameraGuid = ((BMilestoneCameraDeviceId) camera.getVideoDeviceId()).getCameraGuid();
    
    byte[] data = response.getData();
    ByteBuffer byteBuffer = new ByteBuffer(data, data.length);

    try
    {     
      boolean cameraExists = false;
      
      XElem methodResponseElem = MilestoneReqUtil.getMilestoneMethodResponseElem(byteBuffer.getInputStream());

      XElem enginesElem = MilestoneReqUtil.getElem(methodResponseElem, "engines");
        
      XElem[] engineElemArray = enginesElem.elems("engine");
    
      cameraLoop: for (int i = 0; i < engineElemArray.length; i++)
      {
        XElem engineElem = engineElemArray[i];
        XElem camerasElem = engineElem.elem("cameras");
        
        if (camerasElem != null)
        {
          XElem[] cameraElemArray = camerasElem.elems("camera");
          
          for (int j = 0; j < cameraElemArray.length; j++)
          {
            String cameraIdStr = cameraElemArray[j].get("cameraid");
            
            String milestoneDatabaseId = cameraIdStr;
            
            String milestoneGuid = MilestoneReqUtil.getText(cameraElemArray[j], "guid");
            
            // The guid match ignores case, so a station guid "ABC" matches a server guid "abc"; an
            // empty or absent server guid never matches. On a match, the server's cameraid
            // attribute and guid are written back to the camera.
            if((milestoneGuid != null) && (milestoneGuid.length() > 0) &&
                (milestoneGuid.equalsIgnoreCase(stationCameraGuid)))
            {
              cameraExists = true;
              camera.setMilestoneDatabaseId(milestoneDatabaseId);
              camera.setMilestoneGuid(milestoneGuid);
              if( camera.getAutoSetPtzSupport())
              {
                configureCameraControls(camera,cameraElemArray[j]);
              }
              // The labelled break leaves both loops at the first match, so a guid listed under
              // two engines uses only the first.
              break cameraLoop;
            }
          }
        }
      }
      
      // A miss throws here, inside the try, so callers receive it wrapped like any parse error.
      if (!cameraExists) throw new Exception("Camera Guid does not exist in Milestone ImageServer: " + stationCameraGuid);
      
    } 
    catch (Exception e)
    {
      throw new Exception(e);
    }
  }

  public static void configureCameraControls(BMilestoneCamera camera, XElem cameraElem)
  {
    // Focus, iris and preset storing are reset to false on every call. Pan/tilt and zoom change
    // only when both <ptz> and <userrights> are present; otherwise they keep their current values.
    BVideoCameraInfo videoCameraInfo = camera.getCameraInfo();
    videoCameraInfo.setSupportsFocus(false);
    videoCameraInfo.setSupportsIris(false);
    videoCameraInfo.setSupportsStorePreset(false);
    XElem ptzElem = cameraElem.elem("ptz");
    XElem userRightsElem = cameraElem.elem("userrights");
    XElem presetsElem = cameraElem.elem("presets");
    if(presetsElem != null)
    {
      XElem[] presetElems = presetsElem.elems("preset");
      if( (presetElems != null) && (presetElems.length > 0))
      {
        // Each preset's text is escaped with EscUtil.slot before it becomes an enum tag. With no
        // presets, the camera's existing preset range is left as is.
        String[] presetText = new String[presetElems.length];
        for(int i = 0; i < presetElems.length;i++)
        {
          presetText[i] = EscUtil.slot.escape(MilestoneReqUtil.getText(presetElems[i]));
        }
        camera.setPresetText(BEnumRange.make(presetText));
      }
    }
    if((ptzElem != null) && (userRightsElem != null))
    {
      String userPtzAllowed = MilestoneReqUtil.getText(userRightsElem, "ptz");
      String panStr = MilestoneReqUtil.getText(ptzElem, "pan");
      String tiltStr = MilestoneReqUtil.getText(ptzElem, "tilt");
      String zoomStr = MilestoneReqUtil.getText(ptzElem, "zoom");
      // User rights are checked first: unless userrights/ptz is exactly "yes", pan/tilt and zoom
      // are both turned off. With rights granted, pan/tilt is off if either pan or tilt reads
      // "none", so pan "none" with any other tilt disables it. Zoom is off only when zoom reads
      // "none".
      if("yes".equals(userPtzAllowed))
      {
        videoCameraInfo.setSupportsPanTilt(("none".equals(panStr) || "none".equals(tiltStr))  ? false : true);
        videoCameraInfo.setSupportsZoom(("none".equals(zoomStr)) ? false : true);
      }
      else
      {
        videoCameraInfo.setSupportsPanTilt(false);
        videoCameraInfo.setSupportsZoom(false);
      }
    }
  }

  /**
   * Returns one leaf per <camera> element across all engines, but only when the reply's userok
   * text is "yes". Any other value raises the credentials-denied exception.
   */
  public static BMilestoneCameraDiscoveryLeaf[] discoverCameras(HttpComm hcom, BIpAddress addr, 
    BUsernameAndPassword credentails) throws Exception
  {
    NHttpResponse response;

    String uri = "/systeminfo.xml";

    response = MilestoneHttpUtil.get(hcom, addr, uri, credentails);

    byte[] data = response.getData();
    ByteBuffer byteBuffer = new ByteBuffer(data, data.length);
    Array<BMilestoneCameraDiscoveryLeaf> discoveredCamerasArray = new Array<BMilestoneCameraDiscoveryLeaf>( BMilestoneCameraDiscoveryLeaf.class );

    XElem methodResponse = MilestoneReqUtil.getMilestoneMethodResponseElem(byteBuffer.getInputStream());

    String userOkText = MilestoneReqUtil.getText(methodResponse,"userok");
    if("yes".equals(userOkText))
    {
      XElem enginesElem = MilestoneReqUtil.getElem(methodResponse, "engines");

      XElem[] engineElemArray = enginesElem.elems("engine");
      for (int i = 0; i < engineElemArray.length; i++)
      {
        XElem engineElem = engineElemArray[i];
        XElem camerasElem = engineElem.elem("cameras");
        if (camerasElem != null)
        {
          XElem[] cameraElemArray = camerasElem.elems("camera");
          for (int j = 0; j < cameraElemArray.length; j++)
          {
            String cameraIdStr = cameraElemArray[j].get("cameraid");

            String milestoneGuid = MilestoneReqUtil.getText(cameraElemArray[j],"guid");
            String milestoneDatabaseId = cameraIdStr;
            BMilestoneCameraDiscoveryLeaf discoveredCamera = new BMilestoneCameraDiscoveryLeaf();
            // The server's cameraid attribute becomes the leaf description, and the guid is what
            // getCamStatus later matches on.
            discoveredCamera.getId().setDescription(milestoneDatabaseId);
            discoveredCamera.getId().setCameraGuid(milestoneGuid);
            // The camera id is the position within this engine's camera list, counting from 0
            // again for each engine.
            discoveredCamera.getId().setCameraId(j);
            discoveredCamerasArray.add(discoveredCamera);
          }
        }
      }
      return discoveredCamerasArray.trim();        
    }
    throw new Exception("Milestone ImageServer denied the Username and/or Password.");
  }

  /**
   * Returns the playback time index as whole seconds, truncating milliseconds, so 90 500 ms gives
   * 90. A null time index yields -1.
   */
  public static long getControlTimeStampUtc( BPlaybackParams playbackParams )
  {
    BAbsTime frameTimeIndex = null;
    long timeIndexSecondsSinceMidnight01Jan1970 = -1;
    if( !playbackParams.getTimeIndex().isNull() )
    {
      frameTimeIndex = playbackParams.getTimeIndex();
      timeIndexSecondsSinceMidnight01Jan1970 = frameTimeIndex.getMillis()/1000;
    }
    return timeIndexSecondsSinceMidnight01Jan1970;
  }
  
  public static NHttpResponse get(HttpComm hcom, BIpAddress addr, String uri, BUsernameAndPassword credentials)
    throws Exception
  {
    String method = "GET";

    NHttpRequest request = new NHttpRequest(addr, method, uri);

    // The request gets its own BUsernameAndPassword built from the caller's name and the
    // password's text, in addition to the explicit Basic Authorization header added below.
    BUsernameAndPassword usernameAndPassword = new BUsernameAndPassword();
    usernameAndPassword.setUsername(credentials.getUsername());
    usernameAndPassword.setPassword(BPassword.make(credentials.getPassword().getValue()));
    
    request.setUsernamePassword(usernameAndPassword);
    request.addBasicAuthorization(credentials.getUsername(), credentials.getPassword().getValue());
    request.setAddress(addr);

    return hcom.sendRequest(request);
  }
  
  /**
   * Validates a connect reply: the root must be <methodresponse> with a <connected> child whose
   * text is "yes", which returns true. Text "no" raises BajaRuntimeException. A missing element,
   * missing text or any other string raises IllegalStateException, so the method never returns
   * false.
   */
  public static boolean receiveMilestoneConnectReply(XElem methodResponseElem) throws IOException
  {
    String methodResponseElemName = methodResponseElem.name();
    if (!methodResponseElemName.equals("methodresponse"))
      throw new IllegalStateException("Expected <methodresponse> reply from ImageServer but received <" + methodResponseElemName + "> instead!");
    
    XElem connectedElem = methodResponseElem.elem("connected");
    if (connectedElem == null)
      throw new IllegalStateException("No <connected>...</connected> elem under <methodresposne>...</methodresponse>!");
    XText connectedText = connectedElem.text();
    if (connectedText == null)
      throw new IllegalStateException("No text inside <connected>...</connected> elem!");
    
    String connectedStr = connectedText.string();
    if (connectedStr.equals("yes"))
    {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      XWriter writer = new XWriter(bos);
      methodResponseElem.write(writer, 2);
      writer.flush();
      return true;
    }
    else if (connectedStr.equals("no"))
      throw new BajaRuntimeException("ImageServer connection was denied.");
    else
      throw new IllegalStateException("Unrecognized ImageServer connection string in reply: " + connectedStr);
  }
}
