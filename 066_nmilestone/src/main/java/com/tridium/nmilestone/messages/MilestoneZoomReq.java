/*
 * Sends a Milestone PTZ method call that maps a zoom enum to a zoomin, zoomout or home command.
 * Each write takes a new id from the camera-wide counter and ends with CR LF CR LF.
 */
package com.tridium.nmilestone.messages;

import com.tridium.nmilestone.BMilestoneCamera;
import com.tridium.videoDriver.enums.BVideoZoomEnum;

import java.io.OutputStream;
import java.io.PrintWriter;

import org.owasp.encoder.Encode;

/**
 * Requests a PTZ zoom action from the Milestone server.
 */
public class MilestoneZoomReq
  extends MilestoneReq
{
  public MilestoneZoomReq(BVideoZoomEnum zoomAction) {
    this.zoomAction = zoomAction;
  }

  public Object getTag() { return "Zoom"; }

  public boolean toOutputStream(OutputStream out)
  {
    PrintWriter buf = new PrintWriter(out);
    buf.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
            "<methodcall>" +
            "<requestid>" + BMilestoneCamera.getNextVideoRequestId() + "</requestid>" +
            "<methodname>ptz</methodname>" +
            "<ptzcommand>" + Encode.forXmlContent(getMilestonePtzCommand()) +"</ptzcommand>" +
          "</methodcall>\r\n\r\n");
    buf.flush();
    return false;
  }

  /**
   * All three zoom-in speeds map to the same command, as do all three zoom-out speeds, so speed is
   * not sent. Any other value, including null, throws.
   */
  private String getMilestonePtzCommand() {
    if (zoomAction == BVideoZoomEnum.zoomInFast || zoomAction == BVideoZoomEnum.zoomInMedium || zoomAction == BVideoZoomEnum.zoomInSlow) {
      return "zoomin";
    } else if (zoomAction == BVideoZoomEnum.zoomOutFast || zoomAction == BVideoZoomEnum.zoomOutMedium || zoomAction == BVideoZoomEnum.zoomOutSlow) {
      return "zoomout";
    } else if (zoomAction == BVideoZoomEnum.reset) {
      return "home";
    } else {
      throw new IllegalStateException("Unsupported zoomEnum: " + zoomAction);
    }
  }

  /**
   * Set once by the constructor and read on every write.
   */
  BVideoZoomEnum zoomAction;


  protected BMilestoneCamera milestoneCamera;
}
