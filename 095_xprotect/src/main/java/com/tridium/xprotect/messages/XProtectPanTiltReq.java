package com.tridium.xprotect.messages;

import com.tridium.videoDriver.enums.BVideoPanTiltEnum;

/**
 * Moves the connected camera in one of eight directions; the speed is not sent.
 */
public class XProtectPanTiltReq
  extends XProtectReq
{
  public XProtectPanTiltReq(BVideoPanTiltEnum panTiltAction)
  {
    this.panTiltAction = panTiltAction;
  }

  public Object getTag() { return "PanTilt"; }

  protected String getMethodName() { return "ptz"; }

  protected String getParameters()
  {
    // Tilt and pan parts are joined, tilt first: a tag such as panLeftTiltUp gives upleft,
    // tiltDown gives down. A tag with neither throws when the request is written.
    String tag = panTiltAction.getTag();
    String up = tag.contains("TiltUp") || tag.startsWith("tiltUp") ? "up" : "";
    String down = tag.contains("TiltDown") || tag.startsWith("tiltDown") ? "down" : "";
    String side = tag.startsWith("panLeft") ? "left" : tag.startsWith("panRight") ? "right" : "";
    String cmd = up + down + side;
    if (cmd.isEmpty()) throw new IllegalStateException("Unsupported panTiltEnum: " + panTiltAction);
    return "<ptzcommand>" + cmd + "</ptzcommand>";
  }

  BVideoPanTiltEnum panTiltAction;
}
