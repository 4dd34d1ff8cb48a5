package com.tridium.xprotect.messages;

import com.tridium.videoDriver.enums.BVideoZoomEnum;

/**
 * Zooms the connected camera in or out, or sends it home on reset.
 */
public class XProtectZoomReq
  extends XProtectReq
{
  public XProtectZoomReq(BVideoZoomEnum zoomAction)
  {
    this.zoomAction = zoomAction;
  }

  public Object getTag() { return "Zoom"; }

  protected String getMethodName() { return "ptz"; }

  protected String getParameters()
  {
    String tag = zoomAction.getTag();
    // Tags starting with zoomIn or zoomOut map to zoomin and zoomout, and reset sends the camera
    // home; anything else throws when the request is written.
    String cmd = tag.startsWith("zoomIn") ? "zoomin" : tag.startsWith("zoomOut") ? "zoomout" : zoomAction == BVideoZoomEnum.reset ? "home" : null;
    if (cmd == null) throw new IllegalStateException("Unsupported zoomEnum: " + zoomAction);
    return "<ptzcommand>" + cmd + "</ptzcommand>";
  }

  BVideoZoomEnum zoomAction;
}
