package com.tridium.xprotect.messages;

import com.tridium.xprotect.camera.BXProtectCamera;
import com.tridium.xprotect.camera.BXProtectCameraDeviceId;

import org.owasp.encoder.Encode;

/**
 * Asks the recording server to start or stop recording the camera.
 */
public class XProtectCameraInitiateRecordingReq
  extends XProtectReq
{
  /**
   * The camera must hold a BXProtectCameraDeviceId in its videoDeviceId slot; its camera id is
   * read only when the request is written.
   */
  public XProtectCameraInitiateRecordingReq(BXProtectCamera camera)
  {
    this.camera = camera;
  }

  public Object getTag() { return "Recording"; }

  public void setStartRecording(boolean startRecording)
  {
    this.startRecording = startRecording;
  }

  /**
   * startRecording defaults to false, so without setStartRecording(true) this request sends
   * stoprecording.
   */
  protected String getMethodName() { return startRecording ? "startrecording" : "stoprecording"; }

  protected String getParameters()
  {
    return "<cameraid>" + Encode.forXmlContent(((BXProtectCameraDeviceId)camera.get("videoDeviceId")).getCameraId()) + "</cameraid>";
  }

  BXProtectCamera camera;
  boolean startRecording;
}
