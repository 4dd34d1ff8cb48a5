/*
 * Builds a "ptz" XML method call from a pan/tilt enum value, sending the movement as one of eight
 * direction words. A fresh request id is drawn from BMilestoneCamera on each write.
 */
package com.tridium.nmilestone.messages;

import com.tridium.nmilestone.BMilestoneCamera;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;

import java.io.OutputStream;
import java.io.PrintWriter;

import org.owasp.encoder.Encode;

public class MilestonePanTiltReq
  extends MilestoneReq
{
  public MilestonePanTiltReq(BVideoPanTiltEnum panTiltAction)
  {
    this.panTiltAction = panTiltAction;
  }
  
  public Object getTag()
  {
    return "PanTilt";
  }
  
  public boolean toOutputStream(OutputStream out)
  {
    PrintWriter buf = new PrintWriter(out);
    buf.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodcall><requestid>" + 
      BMilestoneCamera.getNextVideoRequestId() + 
      "</requestid><methodname>ptz</methodname><ptzcommand>" + 
      Encode.forXmlContent(getMilestonePtzCommand()) + "</ptzcommand></methodcall>\r\n\r\n");
    
    buf.flush();
    
    return false;
  }
  
  public BVideoPanTiltEnum getPanTiltAction() {
    return panTiltAction;
  }
  
  /**
   * Maps 24 enum constants onto eight direction strings. The Fast, Medium and Slow variants of
   * each direction collapse to the same word, so speed is not sent. For example,
   * panRightTiltUpSlow and panRightTiltUpFast both yield "upright".
   */
  private String getMilestonePtzCommand() {
    BVideoPanTiltEnum panTiltEnum = getPanTiltAction();
    
    if ((panTiltEnum == BVideoPanTiltEnum.panLeftTiltDownFast) || 
      (panTiltEnum == BVideoPanTiltEnum.panLeftTiltDownMedium) || 
      (panTiltEnum == BVideoPanTiltEnum.panLeftTiltDownSlow))
      return "downleft";
    if ((panTiltEnum == BVideoPanTiltEnum.tiltDownFast) || 
      (panTiltEnum == BVideoPanTiltEnum.tiltDownMedium) || 
      (panTiltEnum == BVideoPanTiltEnum.tiltDownSlow))
      return "down";
    if ((panTiltEnum == BVideoPanTiltEnum.panRightTiltDownFast) || 
      (panTiltEnum == BVideoPanTiltEnum.panRightTiltDownMedium) || 
      (panTiltEnum == BVideoPanTiltEnum.panRightTiltDownSlow))
      return "downright";
    if ((panTiltEnum == BVideoPanTiltEnum.panLeftFast) || 
      (panTiltEnum == BVideoPanTiltEnum.panLeftMedium) || 
      (panTiltEnum == BVideoPanTiltEnum.panLeftSlow))
      return "left";
    if ((panTiltEnum == BVideoPanTiltEnum.panRightFast) || 
      (panTiltEnum == BVideoPanTiltEnum.panRightMedium) || 
      (panTiltEnum == BVideoPanTiltEnum.panRightSlow))
      return "right";
    if ((panTiltEnum == BVideoPanTiltEnum.panLeftTiltUpFast) || 
      (panTiltEnum == BVideoPanTiltEnum.panLeftTiltUpMedium) || 
      (panTiltEnum == BVideoPanTiltEnum.panLeftTiltUpSlow))
      return "upleft";
    if ((panTiltEnum == BVideoPanTiltEnum.tiltUpFast) || 
      (panTiltEnum == BVideoPanTiltEnum.tiltUpMedium) || 
      (panTiltEnum == BVideoPanTiltEnum.tiltUpSlow))
      return "up";
    if ((panTiltEnum == BVideoPanTiltEnum.panRightTiltUpFast) || 
      (panTiltEnum == BVideoPanTiltEnum.panRightTiltUpMedium) || 
      (panTiltEnum == BVideoPanTiltEnum.panRightTiltUpSlow)) {
      return "upright";
    }
    
    // Any value outside the listed constants ends up here. The exception leaves toOutputStream
    // before anything is written, but by then the concatenation in toOutputStream has already
    // called getNextVideoRequestId, because Java evaluates the operands left to right.
    throw new IllegalStateException("Unsupported panTiltEnum: " + panTiltEnum);
  }
  
  BVideoPanTiltEnum panTiltAction;
}
