package com.tridium.nmilestone.messages;

import com.tridium.nmilestone.BMilestoneCamera;
import com.tridium.nmilestone.util.MilestoneReqUtil;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Connects the image server session to a camera so that PTZ and preset commands reach it. The
 * reply is a MilestoneCameraConnectRsp, paired by its tag.
 */
public class MilestoneCameraConnectReq
  extends MilestoneReq
{
  /**
   * The camera is kept so the reply can be handed to it.
   */
  public MilestoneCameraConnectReq(String userName, String password, String cameraDbId, boolean alwaysStdJpeg, BMilestoneCamera camera)
  {
    this.userName = userName;
    this.password = password;
    this.cameraDbId = cameraDbId;
    this.alwaysStdJpeg = alwaysStdJpeg;
    this.camera = camera;
  }

  /**
   * Replies of the image server carry the tag of MilestoneRsp.
   */
  public Object getTag()
  {
    // This request uses the same "Unsolicited" tag as MilestoneEventRefreshAroundReq.
    return "Unsolicited";
  }

  public boolean toOutputStream(OutputStream out)
  {
    PrintWriter buf = new PrintWriter(out);
    // The writer is flushed but not closed, so the caller's stream stays open for later requests.
    buf.write(MilestoneReqUtil.getCameraConnectXml(userName, password, cameraDbId, alwaysStdJpeg));
    buf.flush();
    // Returns false, as the other requests of this package do.
    return false;
  }

  public BMilestoneCamera getMilestoneCamera()
  {
    return camera;
  }

  String userName;
  String password;
  String cameraDbId;
  boolean alwaysStdJpeg;
  BMilestoneCamera camera;
}
