package com.tridium.nmilestone.messages;

import com.tridium.nmilestone.BMilestoneCamera;
import com.tridium.nmilestone.util.MilestoneHttpUtil;
import com.tridium.nmilestone.util.MilestoneReqUtil;

import java.io.InputStream;

/**
 * The image server's reply to a connect request: whether the camera connection was made.
 */
public class MilestoneCameraConnectRsp
  extends MilestoneRsp
{
  public MilestoneCameraConnectRsp(InputStream in)
  {
    this.in = in;
  }

  /**
   * Must be called before fromInputStream, or the result reaches no camera.
   */
  public void setMilestoneCamera(BMilestoneCamera camera)
  {
    this.camera = camera;
  }

  /**
   * Reads the reply and tells the camera whether its PTZ connection stands. A refused or
   * unreadable reply leaves it not established and throws.
   */
  public void fromInputStream(InputStream in)
    throws Exception
  {
    // Starts false, so only a readable, accepted reply reports the connection as made.
    boolean connected = false;
    try
    {
      // Rewinds to the stream's mark so the whole reply is parsed; the stream must support mark
      // and reset.
      in.reset();
      connected = MilestoneHttpUtil.receiveMilestoneConnectReply(MilestoneReqUtil.getMilestoneMethodResponseElem(in));
    }
    finally
    {
      // Runs even when parsing throws, so the camera is told false on an unreadable reply. With no
      // camera set, only the exception remains.
      if (camera != null) camera.setMilestonePtzConnectionEstablished(connected);
    }
  }

  public InputStream in;
  BMilestoneCamera camera;
}
