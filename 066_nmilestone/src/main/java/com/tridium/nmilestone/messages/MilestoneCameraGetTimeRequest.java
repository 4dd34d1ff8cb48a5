package com.tridium.nmilestone.messages;

/**
 * A live video request made only to read the camera's status time from the first live package.
 */
public class MilestoneCameraGetTimeRequest
  extends MilestoneVideoStreamReq
{
  public Object getTag()
  {
    return "CameraTime";
  }

  public String getCameraTime()
  {
    return cameraTime;
  }

  public void setCameraTime(String cameraTime)
  {
    this.cameraTime = cameraTime;
  }

  /**
   * Null until setCameraTime gives it the time from the first live package.
   */
  String cameraTime;
}
