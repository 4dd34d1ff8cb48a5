package com.tridium.nmilestone.comm;

import com.tridium.ndriver.comm.ICommListener;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.nmilestone.BMilestoneCamera;
import com.tridium.nmilestone.BMilestoneCameraDeviceId;
import com.tridium.nmilestone.BMilestoneDvr;
import com.tridium.nmilestone.BMilestoneNetwork;
import com.tridium.nmilestone.event.BMilestoneEventCameraExt;
import com.tridium.nmilestone.event.BMilestoneEventPointId;
import com.tridium.nmilestone.event.BMilestoneEventProxyExt;
import com.tridium.nmilestone.event.BMilestoneEventTypeEnum;
import com.tridium.nmilestone.messages.MilestoneCentralLoginReq;
import com.tridium.nmilestone.messages.MilestoneCentralReq;
import com.tridium.nmilestone.messages.MilestoneUnsolicitedMessage;
import com.tridium.nmilestone.util.MilestoneReqUtil;
import com.tridium.nvideo.event.BVideoEventStatus;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.enums.BVideoEventTypesEnum;
import com.tridium.videoDriver.event.BVideoEvent;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Clock;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;

import org.owasp.encoder.Encode;

/**
 * Handles unsolicited TCP messages from the Milestone server. It also drives the central login
 * sequence as a small state machine: CHECK_USER_NAME_AND_PASSWORD, then
 * REQUEST_STATUS_LIST_CONDENSER_OBJECT, then REQUEST_STATUS_LIST, then DONE.
 */
public class MilestoneTcpListener
  implements ICommListener
{
  public MilestoneTcpListener(BMilestoneDvr dvr)
  {
    this.dvr = dvr;
    this.network = dvr.getMilestoneNetwork();
  }

  @Override
  public void receiveMessage(NMessage msg)
  {
    // This block reads the bytes and then resets. Every later parse reset()s the same stream and
    // reads it again, so the stream has to stay re-readable from its mark.
    try
    {
      {
        // Read the available bytes and rewind the stream
        byte[] b = new byte[((MilestoneUnsolicitedMessage)msg).in.available()];
        ((MilestoneUnsolicitedMessage)msg).in.read(b);
        ((MilestoneUnsolicitedMessage)msg).in.reset();
      }
    }
    catch (Exception ignored)
    {
    }

    try
    {
      // If there is no surveillance structure, getElem throws and the outer catch handles the message
      XElem surveillanceElem = MilestoneReqUtil.getElem(((MilestoneUnsolicitedMessage)msg).in, "milestoneSurveillance");
      // Here, we assume the following XML structure for the unsolicited messages:
      // <milestoneSurveillance protocolVersion="ver">
      //   <alive/>  --> alive interval signal
      //   <bubble/> --> motion detection and external events from server to client
      //   <reply/>  --> central login by tcp
      // </milestoneSurveillance>
      XElem replyElem = surveillanceElem.elem("reply");
      // Dispatch order is reply, then bubble, then alive. Only the first element found in that
      // order is processed; any others in the same message are ignored.
      if (replyElem == null)
      {
        XElem bubbleElem = surveillanceElem.elem("bubble");
        if (bubbleElem == null)
        {
          XElem aliveElem = surveillanceElem.elem("alive");
          if (aliveElem == null)
          {
            // Not an alive or bubble message from the server
            return;
          }

          processAlive(aliveElem);
          return;
        }

        processBubble(bubbleElem);
        return;
      }

      try
      {
        // Check whether this is a reply within the central login sequence
        String token = replyElem.get("token", "");
        // Tokens 197001 and 1337 are accepted for the login reply. 197002 and 197003 match the
        // tokens sent by getBytesToRequestStatusListCondenserObject and
        // getBytesToRequestStatusList.
        if ("197001".equals(token) // replying to our login request
          || "1337".equals(token)
          || "197002".equals(token) // replying to the status list condenser object request
          || "197003".equals(token)) // replying to the status list request
        {
          ((MilestoneUnsolicitedMessage)msg).in.reset();
          // Parsing dispatches on the current state, not on the token. A token that arrives out of
          // order is therefore validated against the step that is expected.
          processCentralLoginRsp(((MilestoneUnsolicitedMessage)msg).in);

          // Send the next message request (if provided)
          byte[] bytes = getBytes();
          if (bytes != null)
          {
            MilestoneCentralReq req = new MilestoneCentralReq(bytes);
            req.setAddress(dvr.tcpAddress());
            dvr.getTcpCpSession().sendMessage(req);
          }

          return;
        }
      }
      catch (Exception e)
      {
        // A failure in the login step is only logged. Execution then falls through and tries the
        // same reply as an ordinary reply.
        log.severe(e.getMessage());
      }

      try
      {
        // Here, we assume the following XML structure:
        // <reply token="...">
        //   <base>{class name}</base>
        //   <object>
        processReply(replyElem);
        return;
      }
      catch (Exception dre)
      {
        log.severe(dre.getMessage());
      }
    }
    catch (Exception e)
    {
      // Reached when the message has no milestoneSurveillance element or a handler threw. The
      // stream is then re-parsed as a methodresponse.
      if(isConnectErrorMsg(((MilestoneUnsolicitedMessage)msg).in))
      {
        log.log(Level.INFO, "You Must connect first. Ping the Camera");
        BIVideoCamera[] cameraList = dvr.getCameras().getAllCameras();
        for (int i = 0; i < cameraList.length; i++)
          // Ping every camera because the server requires a connection first
          ((BMilestoneCamera)cameraList[i]).doPing();
      }
      else if(isPtzRsp(((MilestoneUnsolicitedMessage)msg).in))
      {
        //do nothing
      }

    }
  }

  /**
   * Returns true only when the errorreason text equals "You must connect first", ignoring case.
   * Any parse failure returns false.
   */
  boolean isConnectErrorMsg(InputStream in)
  {
    // Checks whether the response reports that a connection is required first
    try
    {
      in.reset();
      XElem methodResponseElem = MilestoneReqUtil.getElem(in, "methodresponse");
      String connectedString = MilestoneReqUtil.getText(methodResponseElem, "errorreason");
      if (!connectedString.equalsIgnoreCase("You must connect first"))
      {
        return false;
      }
    }
    catch (Exception e)
    {
      return false;
    }
    return true;
  }

  /**
   * Returns true only when methodname equals "ptz", ignoring case. Any parse failure returns
   * false.
   */
  boolean isPtzRsp(InputStream in)
  {
    // Checks whether the response is a ptz method response
    try
    {
      in.reset();
      XElem methodResponseElem = MilestoneReqUtil.getElem(in, "methodresponse");
      String methodName = MilestoneReqUtil.getText(methodResponseElem, "methodname");
      if (methodName.equalsIgnoreCase("ptz"))
      {
        return true;
      }
    }
    catch (Exception e)
    {
       return false;
    }
    return false;
  }

  protected void processAlive(XElem aliveElem)
  {
    resetAlarmIntervalExpirationTimer();
  }

  /**
   * Handles a non-login reply. If the UserLoginManager reports Enabled, a login request is sent
   * using its numeric id. A non-numeric id makes parseInt throw.
   */
  protected void processReply(XElem replyElem)
    throws Exception
  {
    String base = MilestoneReqUtil.getText(replyElem, "base");
    if ("XMLSimpleReply".equals(base))
    {
      XElem object = MilestoneReqUtil.getElem(replyElem, "object");
      String classification = MilestoneReqUtil.getText(object, "classification");
      if ("UserLoginManager".equals(classification))
      {
        String status = MilestoneReqUtil.getText(object, "status");
        if ("Enabled".equals(status)) // login manager enabled, send the login request
        {
          int userLoginManagerId = Integer.parseInt(MilestoneReqUtil.getText(object, "id"));
          MilestoneCentralLoginReq loginReq = new MilestoneCentralLoginReq(this, userLoginManagerId, dvr.getMilestoneCentralCredentials().getUsername(), dvr.getUpdatedCentralServerKey());
          loginReq.setAddress(dvr.tcpAddress());
          dvr.getTcpCpSession().sendMessage(loginReq);
          return;
        }
        else
        {
          // Any status other than Enabled marks the central server as faulted before throwing.
          dvr.setCentralServerFaultCause(Lexicon.make(getClass()).get("CentralServerLoginFailure"));
          dvr.setCentralServerFaultStatus(true);
          dvr.updatePingStatus();
          // A blank value is reported as "<null>".
          throw new Exception("Unrecognized 'status' in reply: status=" + ((false == status.trim().isEmpty()) ? status : "<null>"));
        }
      }
      else
      {
        throw new Exception("Unrecognized 'classification' in reply: classification=" + ((false == classification.trim().isEmpty()) ? classification : "<null>"));
      }
    }
    else
    {
      throw new Exception("Unrecognized 'base' in reply: base=" + ((false == base.trim().isEmpty()) ? base : "<null>"));
    }
  }

  /**
   * @param aliveInterval - alive interval reported by the server; values of 0 or less are ignored by the timer
   */
  public void aliveIntervalReceived(int aliveInterval)
  {
    this.aliveInterval = aliveInterval;
    resetAlarmIntervalExpirationTimer();
  }

  /**
   * The current ticket is cancelled, but no new one is ever scheduled here. aliveInterval
   * therefore has no effect on timing.
   */
  protected void resetAlarmIntervalExpirationTimer()
  {
    if (aliveIntervalTicket != null)
    {
      aliveIntervalTicket.cancel();
    }

    if (aliveInterval > 0)
    {
      // No expiration timer is scheduled
    }
  }

  /**
   * <pre>
   * Structure:
   *
   * bubble: server to client motion detection
   *   source:
   *     object:
   *      classification: EngineElement
   *       object:
   *        classification: CameraElement
   *        guid: camera guid
   *
   *
   * bubble: server to client external events
   *   source:
   *     object:
   *      classification: EngineElement
   *       object:
   *        id, name, status
   *
   * </pre>
   */
  protected void processExternalEvent(XElem bubbleElem, String id, String name, String status)
    throws Exception
  {
    // Every external-type event point whose name, id and status all equal the values from the
    // bubble receives one off-normal custom event, timestamped with spawnTime.
    BAbsTime spawnTime = MilestoneReqUtil.getTime(bubbleElem, "spawnTime");
    BIVideoCamera[] cameraList = dvr.getCameras().getAllCameras();
    for (int i = 0; i < cameraList.length; i++)
    {
      BMilestoneCamera camera = (BMilestoneCamera)cameraList[i];
      BMilestoneEventCameraExt eventCamera = (BMilestoneEventCameraExt)camera.getEvents();
      BControlPoint[] points = eventCamera.getPoints();
      for (int j = 0; j < points.length; j++)
      {
        BMilestoneEventProxyExt proxy = (BMilestoneEventProxyExt)points[j].getProxyExt();
        BMilestoneEventPointId pid = proxy.getPointId();

        if (pid.getMilestoneEventType() == BMilestoneEventTypeEnum.external)
        {
          // If a point's stored name, id or status is null, these equals calls throw. That aborts
          // the whole bubble.
          if ((pid.getMilestoneEventName()).equals(name))
          {
            if ((pid.getMilestoneEventId()).equals(id))
            {
              if ((pid.getMilestoneEventStatus()).equals(status))
              {
                BVideoEvent event = BVideoEvent.makeOffNormalEvent();
                event.setEventType(BVideoEventTypesEnum.customEvent);
                //No need for localization at this point as this string is just for debugging.
                event.setDescription(id + ':' + name + ':' + status);
                event.setTimestamp(spawnTime);
                proxy.readOk(new BVideoEventStatus(event));
              }
            }
          }
        }
      }
    }
  }

  protected void updateMotionDetectedPointInCamera(XElem bubbleElem, String cameraGuid)
    throws Exception
  {
    // A null or empty guid does nothing.
    if (cameraGuid != null && cameraGuid.length()>0)
    {
      BAbsTime spawnTime = MilestoneReqUtil.getTime(bubbleElem, "spawnTime");
      BIVideoCamera[] cameraList = dvr.getCameras().getAllCameras();
      for (int i = 0; i < cameraList.length; i++)
      {
        BMilestoneCamera camera = (BMilestoneCamera)cameraList[i];
        // Only cameras with valid status are considered. A camera that has never been pinged is
        // pinged first, even if its guid does not match.
        if (camera.getStatus().isValid())
        {
          if (!camera.getHasPingedAtLeastOnce())
          {
            camera.ping();
          }

          String cameraGuidInDatabase = ((BMilestoneCameraDeviceId)camera.getVideoDeviceId()).getCameraGuid(); // this guid identifies the camera in the database
          if (cameraGuid.equals(cameraGuidInDatabase))
          {
            BMilestoneEventCameraExt eventCamera = (BMilestoneEventCameraExt)camera.getEvents();
            BControlPoint[] points = eventCamera.getPoints();

            for (int j = 0; j < points.length; j++)
            {
              BMilestoneEventProxyExt proxy = (BMilestoneEventProxyExt)points[j].getProxyExt();
              BMilestoneEventPointId pid = proxy.getPointId();

              if (pid.getMilestoneEventType() == BMilestoneEventTypeEnum.motionDetected)
              {
                BVideoEvent event = BVideoEvent.makeMotionStarted();
                event.setTimestamp(spawnTime);
                proxy.readOk(new BVideoEventStatus(event));
              }
            }
          }
        }
      }
    }
  }

  /**
   * If the bubble's engine object is a CameraElement, it is treated as motion detection. Otherwise
   * it is an external event keyed by id, name and status. A bubble whose first object is not
   * EngineElement is ignored.
   */
  protected void processBubble(XElem bubbleElem)
    throws Exception
  {
    XElem source = MilestoneReqUtil.getElem(bubbleElem, "source");
    XElem object = MilestoneReqUtil.getElem(source, "object");

    String classification = MilestoneReqUtil.getText(object, "classification");
    if ("EngineElement".equals(classification))
    {
      object = MilestoneReqUtil.getElem(object, "object");
      classification = MilestoneReqUtil.getText(object, "classification");

      if ("CameraElement".equals(classification))
      {
        String cameraGuid = MilestoneReqUtil.getText(object, "guid");
        updateMotionDetectedPointInCamera(bubbleElem, cameraGuid);
        return;
      }

      String id = MilestoneReqUtil.getText(object, "id");
      String name = MilestoneReqUtil.getText(object, "name");
      String status = MilestoneReqUtil.getText(object, "status");
      processExternalEvent(bubbleElem, id, name, status);
    }
  }

  /**
   * Parses a login-sequence response according to the current state; the DONE state does nothing.
   * Any failure is logged and rethrown wrapped.
   */
  public void processCentralLoginRsp(InputStream in)
    throws Exception
  {
    try
    {
      if (state == CHECK_USER_NAME_AND_PASSWORD)
      {
        checkUserNameAndPassword(in);
      }
      else if (state == REQUEST_STATUS_LIST_CONDENSER_OBJECT)
      {
        receiveStatusListObject(in);
      }
      else if (state == REQUEST_STATUS_LIST)
      {
        receiveStatusList(in);
      }
    }
    catch (Exception e)
    {
      log.severe(e.getMessage());
      // Let known that the central server is in fault
      throw new Exception(e);
    }
  }

  /**
   * On success, saves the user id and advances the state. A User reply that is not Enabled, or an
   * Error base, sets the state to DONE, raises the credentials fault, and throws. Other mismatches
   * and parse errors leave the state unchanged and do not throw.
   */
  public void checkUserNameAndPassword(InputStream in)
    throws Exception
  {
    boolean userEnabled = true;

    try
    {
      XElem milestoneSurveillance = MilestoneReqUtil.getElem(in, "milestoneSurveillance");
      XElem reply = MilestoneReqUtil.getElem(milestoneSurveillance, "reply");
      String token = reply.get("token", "");
      if (("197001".equals(token) || "1337".equals(token))) // replying to our request for login, validate next
      {
        String base = MilestoneReqUtil.getText(reply, "base");
        if ("XMLSimpleReply".equals(base))
        {
          XElem object = MilestoneReqUtil.getElem(reply, "object");
          String classification = MilestoneReqUtil.getText(object, "classification");
          if ("User".equals(classification)) // classification good
          {
            String status = MilestoneReqUtil.getText(object, "status");
            if ("Enabled".equals(status)) // status good
            {
              // This id is sent in the next request, 197002.
              xmlSimpleReplyId = MilestoneReqUtil.getText(object, "id");
              state = REQUEST_STATUS_LIST_CONDENSER_OBJECT; // Move on with the next request requesting process
              return;
            }
            else
            {
              // Checking the status
              userEnabled = false;
            }
          }
        }
        else if ("Error".equals(base))
        {
          userEnabled = false;
        }
      }
    }
    catch (Exception e)
    {
      log.severe(e.getMessage());
    }

    if (!userEnabled)
    {
      state = DONE;

      if (dvr != null)
      {
        dvr.setCentralServerFaultCause(Lexicon.make(getClass()).get("MilestoneCentralServerCredentialsIssue"));
        dvr.setCentralServerFaultStatus(true);
        dvr.updatePingStatus();
      }

      // Let known that the central server is in fault
      throw new Exception(Lexicon.make(getClass()).get("MilestoneCentralServerCredentialsIssue"));
    }
  }

  /**
   * Only an Enabled StatusList advances the state. A condenser object reply that is refused or
   * cannot be read raises the fault; a reply with another token leaves the state unchanged.
   */
  public void receiveStatusListObject(InputStream in)
    throws Exception
  {
    // The response counts as refused until it is read
    boolean statusListObjectEnabled = false;
    try
    {
      XElem milestoneSurveillance = MilestoneReqUtil.getElem(in, "milestoneSurveillance");
      XElem reply = MilestoneReqUtil.getElem(milestoneSurveillance, "reply");
      String token = reply.get("token", "");
      if ("197002".equals(token)) // requesting the status list condenser object
      {
        String base = MilestoneReqUtil.getText(reply, "base");
        if ("XMLSimpleReply".equals(base))
        {
          XElem object = MilestoneReqUtil.getElem(reply, "object");
          String classification = MilestoneReqUtil.getText(object, "classification");
          if ("StatusList".equals(classification)) // classification good
          {
            String status = MilestoneReqUtil.getText(object, "status");
            if ("Enabled".equals(status)) // status good and continue
            {
              statusListObjectEnabled = true;
              // The id is overwritten with the status list id. The 197003 request and the id check
              // in receiveStatusList both use this value.
              xmlSimpleReplyId = MilestoneReqUtil.getText(object, "id");
              state = REQUEST_STATUS_LIST; // Move on with the next request status list request process
              return;
            }
            else
            {
              statusListObjectEnabled = false;
            }
          }
        }
      }
      else
      {
        return;
      }
    }
    catch (Exception e)
    {
      log.severe(e.getMessage());
    }

    if (!statusListObjectEnabled)
    {
      dvr.setCentralServerFaultCause(Lexicon.make(getClass()).get("MilestoneCentralServerStatusListObjectIssue"));
      dvr.setCentralServerFaultStatus(true);
      dvr.updatePingStatus();

      // Let known that the central server is in fault
      throw new Exception(Lexicon.make(getClass()).get("MilestoneCentralServerStatusListObjectIssue"));
    }
  }

  /**
   * The central fault is cleared at the end only when the status list was read to its alive
   * interval. A status list reply that is refused or cannot be read raises the fault; a reply with
   * another token leaves the state unchanged.
   */
  public void receiveStatusList(InputStream in)
    throws Exception
  {
    // Assume the response is good by default when this message indeed come
    boolean statusListObjectEnabled = true;
    boolean statusListIdMatch = true;
    boolean statusListRead = false;
    try
    {
      XElem milestoneSurveillance = MilestoneReqUtil.getElem(in, "milestoneSurveillance");
      XElem reply = MilestoneReqUtil.getElem(milestoneSurveillance, "reply");
      String token = reply.get("token", "");
      if ("197003".equals(token)) // requesting the status list
      {
        String base = MilestoneReqUtil.getText(reply, "base");
        if ("XMLStatus".equals(base))
        {
          XElem object = MilestoneReqUtil.getElem(reply, "object");
          String classification = MilestoneReqUtil.getText(object, "classification");
          if ("StatusList".equals(classification)) // classification good
          {
            String status = MilestoneReqUtil.getText(object, "status");
            if ("Enabled".equals(status)) // status good and continue
            {
              statusListObjectEnabled = true;

              String statusListId = MilestoneReqUtil.getText(object, "id");
              // xmlSimpleReplyId must already be set by the earlier steps; if it is null, this
              // throws and the exception is caught and logged below.
              if (xmlSimpleReplyId.equals(statusListId)) // status list id matches, continue
              {
                XElem statusList = MilestoneReqUtil.getElem(object, "statuslist");
                object = MilestoneReqUtil.getElem(statusList, "object");
                classification = MilestoneReqUtil.getText(object, "classification");
                if ("EngineElement".equals(classification)) // classification good and continue
                {
                  String aliveInterval = MilestoneReqUtil.getText(object, "aliveinterval");
                  state = DONE;
                  // Move to DONE first so that no further request is sent, even if parseInt then
                  // throws on the interval text.
                  aliveIntervalReceived(Integer.parseInt(aliveInterval));
                  statusListRead = true;
                }
              }
              else
              {
                statusListIdMatch = false;
              }
            }
            else
            {
              statusListObjectEnabled = false;
            }
          }
        }
      }
      else
      {
        return;
      }
    }
    catch (Exception e)
    {
      log.severe(e.getMessage());
    }

    if (!statusListObjectEnabled || (statusListIdMatch && !statusListRead))
    {
      dvr.setCentralServerFaultCause(Lexicon.make(getClass()).get("MilestoneCentralServerStatusListIssue1"));
      dvr.setCentralServerFaultStatus(true);
      dvr.updatePingStatus();

      // Let known that the central server is in fault
      throw new Exception(Lexicon.make(getClass()).get("MilestoneCentralServerStatusListIssue1"));
    }

    if (!statusListIdMatch)
    {
      dvr.setCentralServerFaultCause(Lexicon.make(getClass()).get("MilestoneCentralServerStatusListIssue2"));
      dvr.setCentralServerFaultStatus(true);
      dvr.updatePingStatus();

      // Let known that the central server is in fault
      throw new Exception(Lexicon.make(getClass()).get("MilestoneCentralServerStatusListIssue2"));
    }

    // Good and now let everybody know that the central server is not faulty
    dvr.setCentralServerFaultCause("");
    dvr.setCentralServerFaultStatus(false);
    dvr.updatePingStatus();
  }

 /**
  * Builds the command requesting the status list condenser object for the logged-in user.
  */
  public byte[] getBytesToRequestStatusListCondenserObject()
  {
    // The id is escaped for XML element content. getBytes() without an argument uses the platform
    // default charset, although the header declares UTF-8.
    return new String(
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?><milestoneSurveillance protocolVersion=\"2.0\"><command token=\"197002\"><base>XMLSimpleCommand</base><action><commandName>Request Status Condenser</commandName><destinations><object><classification>User</classification><id>"
        + Encode.forXmlContent(xmlSimpleReplyId)
        + "</id></object></destinations></action></command></milestoneSurveillance>\r\n\r\n").getBytes();
  }

 /**
  * Builds the command requesting the status list.
  */
  public byte[] getBytesToRequestStatusList()
  {
    // The id is placed in element content here but escaped with the attribute encoder.
    return new String(
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?><milestoneSurveillance protocolVersion=\"2.0\"><command token=\"197003\"><base>XMLSimpleCommand</base><action><commandName>Request Status</commandName><destinations><object><classification>StatusList</classification><id>"
        + Encode.forXmlAttribute(xmlSimpleReplyId)
        + "</id></object></destinations></action></command></milestoneSurveillance>\r\n\r\n").getBytes();
  }

  /**
   * Returns the next login-sequence request for the current state, or null when there is nothing
   * to send.
   */
  public byte[] getBytes()
  {
    if (state == REQUEST_STATUS_LIST_CONDENSER_OBJECT)
    {
      return getBytesToRequestStatusListCondenserObject();
    }
    else if (state == REQUEST_STATUS_LIST)
    {
      return getBytesToRequestStatusList();
    }
    else if (state == DONE)
    {
      // No more information is expected
      return null;
    }

    return null;
  }

  public boolean isComplete()
  {
    if (state == DONE)
    {
      return true;
    }
    return false;
  }

  protected int state = CHECK_USER_NAME_AND_PASSWORD;
  public String xmlSimpleReplyId;

  protected int aliveInterval;
  protected Clock.Ticket aliveIntervalTicket;

  public static final int CHECK_USER_NAME_AND_PASSWORD = 0;
  public static final int REQUEST_STATUS_LIST_CONDENSER_OBJECT = 1;
  /**
   * The RECEIVE_* values alias the REQUEST_* values (1 and 2). Comparing state against either name
   * gives the same result.
   */
  public static final int RECEIVE_STATUS_LIST_CONDENSER_OBJECT = 1;
  public static final int REQUEST_STATUS_LIST = 2;
  public static final int RECEIVE_STATUS_LIST = 2;
  public static final int DONE = 3;

  protected final static Logger log = Logger.getLogger("milestone.tcpUnsolMgr");
  BMilestoneNetwork network;
  BMilestoneDvr dvr;
}
