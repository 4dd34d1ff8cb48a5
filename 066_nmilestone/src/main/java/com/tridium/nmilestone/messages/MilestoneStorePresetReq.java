/*
 * Builds a "setpreset" XML method call that stores the camera's current position as a preset. The
 * preset number comes from the enum ordinal, and the name comes from the enum tag.
 */
package com.tridium.nmilestone.messages;

import com.tridium.nmilestone.BMilestoneCamera;
import com.tridium.util.EscUtil;

import java.io.OutputStream;
import java.io.PrintWriter;

import javax.baja.sys.BDynamicEnum;

import org.owasp.encoder.Encode;

public class MilestoneStorePresetReq
  extends MilestoneReq
{
  public MilestoneStorePresetReq(BDynamicEnum presetPosition)
  {
    this.presetPosition = presetPosition;
  }
  
  public Object getTag()
  {
    return "StorePreset";
  }
  
  public boolean toOutputStream(OutputStream out)
  {
    BDynamicEnum presetPosition = this.presetPosition;
    String presetName = EscUtil.slot.unescape(presetPosition.getTag());
    // The ordinal is sent as the preset number, so an enum at ordinal 3 produces
    // <presetnumber>3</presetnumber>. The name is unescaped from slot form and then XML-encoded.
    int presetNumber = presetPosition.getOrdinal();
    
    PrintWriter buf = new PrintWriter(out);
    buf.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodcall><requestid>" + 
      BMilestoneCamera.getNextVideoRequestId() + 
      "</requestid><methodname>setpreset</methodname><presetnumber>" + 
      presetNumber + 
      "</presetnumber><presetname>" + 
      Encode.forXmlContent(presetName) + 
      "</presetname></methodcall>\r\n\r\n");
    
    buf.flush();
    
    return false;
  }
  
  BDynamicEnum presetPosition;
}
