package com.tridium.nmilestone.messages;

import com.tridium.nmilestone.BMilestoneCamera;
import com.tridium.nmilestone.BMilestoneCameraDeviceId;

import java.io.OutputStream;
import java.io.PrintWriter;

import org.owasp.encoder.Encode;

/**
 * Asks the Milestone central server to start or stop recording a camera, named by its GUID.
 */
public class MilestoneCameraInitiateRecordingReq
  extends MilestoneReq
{
  public MilestoneCameraInitiateRecordingReq(BMilestoneCamera camera)
  {
    this.camera = camera;
  }

  public Object getTag()
  {
    return "Recording";
  }

  public void setStartRecording(boolean startRecording)
  {
    this.startRecording = startRecording;
  }

  public boolean toOutputStream(OutputStream out)
  {
    // The camera's video device id must be a BMilestoneCameraDeviceId, or this cast throws.
    String guid = ((BMilestoneCameraDeviceId)camera.getVideoDeviceId()).getCameraGuid();
    PrintWriter buf = new PrintWriter(out);
    // Only the GUID comes from outside and is XML-escaped. The command name, token 197004 and the
    // closing blank line (CRLF CRLF) are fixed text.
    buf.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><milestoneSurveillance protocolVersion=\"2.0\"><command token=\"197004\"><base>XMLSimpleCommand</base><action><commandName>"
      + (startRecording ? "Start Recording" : "Stop Recording")
      + "</commandName><destinations><object><classification>CameraElement</classification><guid>"
      + Encode.forXmlContent(guid)
      + "</guid></object></destinations></action></command></milestoneSurveillance>\r\n\r\n");
    buf.flush();
    return false;
  }

  BMilestoneCamera camera;
  /**
   * False by default, so without setStartRecording the request asks to stop recording.
   */
  boolean startRecording;
}
