package com.tridium.xprotect.server.recording;

import com.tridium.driver.util.DrUtil;
import com.tridium.nvideo.event.BVideoEventStatus;
import com.tridium.nvideo.recordingServer.BVideoRecordingServer;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.event.BVideoEvent;
import com.tridium.xprotect.BMilestoneXProtectNetwork;
import com.tridium.xprotect.camera.BXProtectCamera;
import com.tridium.xprotect.camera.BXProtectCameraDeviceId;
import com.tridium.xprotect.datatypes.BXProtectConnectionState;
import com.tridium.xprotect.datatypes.BXProtectEventTypesEnum;
import com.tridium.xprotect.event.BXProtectEventCameraExt;
import com.tridium.xprotect.event.BXProtectEventProxyExt;
import com.tridium.xprotect.server.management.BXProtectManagementServer;
import com.tridium.xprotect.soap.IMIPService;
import com.tridium.xprotect.util.WebProcessUtil;
import com.tridium.xprotect.util.XProtectTcpUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

/**
 * Defines a single recording server
 *
 */
@NiagaraType
@NiagaraProperties({
  // The id carries the host and port that doPing dials and the GUID that doPoll sends to the event
  // service. pollFrequency defaults to slow, which sets how often the network poll scheduler calls
  // doPoll.
  @NiagaraProperty(
    name = "id",
    type = "BXProtectRecordingServerId",
    defaultValue = "new BXProtectRecordingServerId()"
  ),
  @NiagaraProperty(
    name = "pollFrequency",
    type = "BPollFrequency",
    defaultValue = "BPollFrequency.slow"
  )
})
public class BXProtectRecordingServer extends BVideoRecordingServer
{
  /*-
   class BXProtectRecordingServer
   {
     properties
     {
       id:BXProtectRecordingServerId
       {
         defaultValue=new BXProtectRecordingServerId()
       }
       pollFrequency:BPollFrequency
       {
         defaultValue = BPollFrequency.slow
       }
     }
   }
  -*/

////////////////////////////////////////////////////////////////
// Property : id
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code id} property.
   *
   * @see #getId
   * @see #setId
   */
  public static final Property id = newProperty(0, new BXProtectRecordingServerId(), null);

  /**
   * Getter for the {@code id} property.
   *
   * @see #setId
   */
  public BXProtectRecordingServerId getId() { return (BXProtectRecordingServerId)get(id); }

  /**
   * Setter for the {@code id} property.
   *
   * @see #getId
   */
  public void setId(BXProtectRecordingServerId v) { set(id, v, null); }



////////////////////////////////////////////////////////////////
// Property : pollFrequency
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code pollFrequency} property.
   *
   * @see #getPollFrequency
   * @see #setPollFrequency
   */
  public static final Property pollFrequency = newProperty(0, BPollFrequency.slow, null);

  /**
   * Getter for the {@code pollFrequency} property.
   *
   * @see #setPollFrequency
   */
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }

  /**
   * Setter for the {@code pollFrequency} property.
   *
   * @see #getPollFrequency
   */
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

//////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  //Type
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BXProtectRecordingServer.class);

  /**
   * @see javax.baja.driver.BDevice#descendantsStarted()
   */
  public void descendantsStarted() throws Exception
  {
    ((BMilestoneXProtectNetwork)getNetwork()).getPoll().subscribe(this);
    // Subscribing first means polling is registered before the base class's descendants-started
    // logic runs.
    super.descendantsStarted();
  }

  // This undoes the subscription made in descendantsStarted, so a stopped server is no longer
  // polled by the network's poll scheduler.
  @Override
  public void stopped() throws Exception
  {
    ((BMilestoneXProtectNetwork)getNetwork()).getPoll().unsubscribe(this);
    isPolled = false;
    super.stopped();
  }

////////////////////////////////////////////////////////////////
// Resources
////////////////////////////////////////////////////////////////

  /** @see com.tridium.nvideo.recordingServer.BVideoRecordingServer#getNetworkType() */
  public Type getNetworkType()
  {
    return BMilestoneXProtectNetwork.TYPE;
  }

  /**
   * Get the recording device's parent.
   *
   * @return The recording device's parent.
   */
  public BXProtectManagementServer getManagementServer()
  {
    // This walks up the component tree and returns null if the server is not under a management
    // server. doPoll and processMotionDetectionEvent dereference the result without a check.
    return (BXProtectManagementServer) DrUtil.getParent(this, BXProtectManagementServer.TYPE);
  }

  /**
   * Get our parent network.
   *
   * @return Our parent network.
   */
  public BMilestoneXProtectNetwork getXProtectNetwork()
  {
    return (BMilestoneXProtectNetwork) DrUtil.getParent(this, BMilestoneXProtectNetwork.TYPE);
  }

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  /**
   * @see com.tridium.nvideo.recordingServer.BVideoRecordingServer#doPing()
   */
  public void doPing() throws Exception
  {
    // Any failure, including connect, write or read errors, marks the ping failed with the
    // exception's message and is then rethrown to the caller.
    try
    {
      // The socket is opened in try-with-resources, so it closes whether or not the exchange
      // succeeds.
      try( Socket sock = new Socket( getId().getHostname(), getId().getPort() ) )
      {
        String connectStr = getConnectString();
        // The request body is pure ASCII, so encoding it as ASCII sends exactly the characters
        // built by getConnectString.
        sock.getOutputStream().write( connectStr.getBytes("ASCII") );
        sock.getOutputStream().flush();
        BufferedReader sockIn = new BufferedReader(new InputStreamReader( sock
          .getInputStream() ) );
        // readLine returns null if the server closes the socket without replying. contains() then
        // throws, and that exception is reported through the catch below.
        String connectResp = sockIn.readLine();
        // Only an HTTP/1.1 400 status line counts as alive. The request is not valid HTTP, so a
        // 400 reply shows that a server is listening and answering. Any other reply counts as a
        // failure.
        if( connectResp.contains("HTTP/1.1 400") )
        {
          pingOk();
        }
        else
        {
          super.pingFail("Recording Server Ping Failed.");
        }
      }
    }
    catch( Exception e )
    {
      pingFail( e.getLocalizedMessage() );
      throw e;
    }
  }

  /**
   * @see com.tridium.nvideo.recordingServer.BVideoRecordingServer#doPoll()
   * <p>
   * This method will poll the associated Management Server's instance of Milestone Recording Servers.
   */
  public void doPoll()
  {
    // Polling is skipped quietly until the management connection is connected, because the session
    // setup and poll calls both need its auth token.
    if( getManagementServer().getConnection().getConnectionState() != BXProtectConnectionState.connected)
    {
      log.log(Level.FINE, "RecordingServerPoll : Management Server not Connected");
      return;
    }

    IMIPService service = WebProcessUtil.getService(getXProtectNetwork().getHttpConfig().getUseTls());
    // A poll session is set up on the first poll, after a stop, after a failed poll, or when the
    // management token changes. Otherwise the returned session id is reused on every later poll.
    if(!isPolled || !Objects.equals(sSessionToken,
                                    getManagementServer().getConnection().getAuthAttributes().getToken()))
    {
      sEventSessionId = "";
      sSessionToken = getManagementServer().getConnection().getAuthAttributes().getToken();
      // The setup call registers for the two motion event GUIDs, which are the same values as
      // MOTION_STARTED_GUID and MOTION_STOPPED_GUID. If those constants change, this call must
      // change with them.
      sEventSessionId = AccessController.doPrivileged(
        (PrivilegedAction<String>) () -> service.setupPollConfigServer(getId().getId(),
                                             getManagementServer().getConnection().getAuthAttributes().
                                               getToken(),
                                             "6EB95DD6-7CCC-4BCE-99F8-AF0D0B582D77",
                                             "6F55A7A7-D21C-4629-AC18-AF1975E395A2"));
    }
    isPolled = false;
    String strEventsData = AccessController.doPrivileged(
      (PrivilegedAction<String>) () -> service.pollConfigServer(getId().getId(),
                                                      sEventSessionId,
                          getManagementServer().getConnection().getAuthAttributes().getToken()));
    isPolled = strEventsData != null;

    // getBytes() uses the platform default charset. A null reply from pollConfigServer would throw
    // here, outside the try, and the exception would propagate out of doPoll.
    ByteArrayInputStream bais = new ByteArrayInputStream(strEventsData.getBytes());
    try
    {

      // If no root element is found, the poll processes no events. Parse errors are printed and
      // swallowed, so one bad reply does not stop later polls.
      XElem rootElem = XProtectTcpUtil.getElem(bais, "root");
      if( rootElem != null )
      {
        XElem[] events = rootElem.elems("Events");
        for( int i = 0; i < events.length; i++ )
        {
          // Every event must have SourceId and EventId children. If either is missing, elem()
          // yields null, the resulting exception aborts the rest of this batch, and the catch
          // below swallows it.
          String strSrcId = events[i].elem("SourceId").text().toString();
          String strEventId = events[i].elem("EventId").text().toString();
          BAbsTime time = XProtectTcpUtil.getTime(events[i], "Timestamp");

          // Only motion start and stop events are forwarded, and GUIDs are compared
          // case-insensitively. All other event ids are ignored.
          if( strEventId.equalsIgnoreCase(MOTION_STARTED_GUID)
            || strEventId.equalsIgnoreCase(MOTION_STOPPED_GUID) )
          {
            processMotionDetectionEvent(strSrcId, strEventId, time);
          }
        }
      }
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }

  /**
   *
   * <p>
   * This method will process a motion detected event from the Recording Server
   * {@link #doPoll() doPoll()} method.
   *
   * @param cameraGuid The camera(GUID) event that we are processing.
   * @param strEvenId The event id that we are processing.
   * @param time Time stamp of the event.
   *
   */
  public void processMotionDetectionEvent(String cameraGuid, String strEvenId, BAbsTime time)
  {
    // Every camera under the management server is scanned for each event, so each event costs time
    // linear in the number of cameras. More than one camera with the same GUID would each receive
    // the event.
    BIVideoCamera[] cameras = getManagementServer().getCameras().getAllCameras();
    for( int i = 0; i < cameras.length; i++ )
    {
      BXProtectCamera milestoneCamera = (BXProtectCamera) cameras[i];
      // Cameras whose status is not valid are skipped, so they get no event updates.
      if(!milestoneCamera.getStatus().isValid() ) continue;

      // This assumes every camera is a BXProtectCamera whose videoDeviceId slot holds a
      // BXProtectCameraDeviceId. Any other type makes the cast throw.
      String cameraGuidInDatabase = ((BXProtectCameraDeviceId)milestoneCamera.get(
        "videoDeviceId")).getCameraId();

      if( cameraGuid.equals(cameraGuidInDatabase))
      {
        getMatchingMilestoneCameraToUpdateEvent(strEvenId, time, milestoneCamera);
      }
    }
  }

  /**
   *
   * <p>
   * This Method will loop through the child MotionDetected point of the given milestone camera
   * and update its value to match the given event.
   *
   * @param strEvenId The event id that we are processing.
   * @param time Time stamp of the event.
   * @param milestoneCamera  Camera Object associated with the event source.
   */
  private void getMatchingMilestoneCameraToUpdateEvent(String strEvenId, BAbsTime time,
                                                       BXProtectCamera milestoneCamera)
  {
    // Every point on the camera's event extension must have a BXProtectEventProxyExt proxy, or the
    // cast throws. Only points of type motionDetected are updated.
    BXProtectEventCameraExt eventExt = (BXProtectEventCameraExt) milestoneCamera.getEvents();
    BControlPoint[] eventPoints = eventExt.getPoints();
    for (int cameraPointIndex = 0; cameraPointIndex < eventPoints.length; cameraPointIndex++)
    {
      BXProtectEventProxyExt eventProxy =
                   (BXProtectEventProxyExt) eventPoints[cameraPointIndex].getProxyExt();
      if (eventProxy.getXprotectEventTypeEnum() == BXProtectEventTypesEnum.motionDetected)
      {
        if (strEvenId.equalsIgnoreCase(MOTION_STARTED_GUID))
        {
          BVideoEvent videoEvent = BVideoEvent.makeMotionStarted();
          videoEvent.setTimestamp(time);
          // The event's server timestamp replaces the default on the video event before it becomes
          // the point's value.
          eventProxy.readOk(new BVideoEventStatus(videoEvent));
        }
        else if (strEvenId.equalsIgnoreCase(MOTION_STOPPED_GUID))
        {
          BVideoEvent videoEvent = BVideoEvent.makeMotionStopped();
          videoEvent.setTimestamp(time);
          eventProxy.readOk(new BVideoEventStatus(videoEvent));
        }
      }
    }
  }

  ////////////////////////////////////////////////////////////////
  // Static Methods
  ////////////////////////////////////////////////////////////////

  private static String getConnectString()
  {
    // This is the XML body for the ping. The blank CRLF line at the end lets the server read it as
    // the end of a request header and send a status line back.
    StringBuilder sb = new StringBuilder();
    sb.append( "<?xml version=\"1.0\" encoding=\"utf-8\"?>");
    sb.append( "<methodcall>" );
    sb.append( "<methodname>connect</methodname>" );
    sb.append( "</methodcall>\r\n\r\n" );
    return sb.toString();
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  protected static Logger log = Logger.getLogger(BXProtectRecordingServer.class.getName());
  public static final String MOTION_STARTED_GUID = "6EB95DD6-7CCC-4BCE-99F8-AF0D0B582D77";
  public static final String MOTION_STOPPED_GUID = "6F55A7A7-D21C-4629-AC18-AF1975E395A2";

  // This is per-instance session state for doPoll. An empty session id means setup has not run
  // yet.
  boolean isPolled = false;
  String sEventSessionId = "";
  Object sSessionToken = null;
}
