/*
 * Builds a "preset" XML method call that tells the camera to move to the preset named by the
 * enum's tag. The body ends with CR LF CR LF, the same blank line that MilestoneTcpLinkMessage
 * treats as a message terminator.
 */
package com.tridium.nmilestone.messages;

import com.tridium.nmilestone.BMilestoneCamera;
import com.tridium.util.EscUtil;

import java.io.OutputStream;
import java.io.PrintWriter;

import javax.baja.sys.BDynamicEnum;

import org.owasp.encoder.Encode;

public class MilestoneMoveToPresetReq
  extends MilestoneReq
{
  public MilestoneMoveToPresetReq(BDynamicEnum presetPosition)
  {
    this.presetPosition = presetPosition;
  }
  
  public Object getTag()
  {
    return "MovePreset";
  }
  
  public boolean toOutputStream(OutputStream out)
  {
    BDynamicEnum presetPosition = this.presetPosition;
    // The tag is stored slot-escaped, so it is unescaped to recover the display name and then
    // XML-encoded before it goes into presetname.
    String presetName = EscUtil.slot.unescape(presetPosition.getTag());
    
    PrintWriter buf = new PrintWriter(out);
    buf.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodcall><requestid>" + 
      BMilestoneCamera.getNextVideoRequestId() + 
      "</requestid><methodname>preset</methodname><presetname>" + 
      Encode.forXmlContent(presetName) + 
      "</presetname></methodcall>\r\n\r\n");
    
    buf.flush();
    
    return false;
  }
  
  BDynamicEnum presetPosition;
}
