package com.tridium.xprotect.messages;

import com.tridium.util.EscUtil;

import javax.baja.sys.BDynamicEnum;

import org.owasp.encoder.Encode;

/**
 * Moves the connected camera to the preset of the name.
 */
public class XProtectMoveToPresetReq
  extends XProtectReq
{
  public XProtectMoveToPresetReq(BDynamicEnum presetPosition)
  {
    this.presetPosition = presetPosition;
  }

  public Object getTag() { return "MoveToPreset"; }

  protected String getMethodName() { return "preset"; }

  protected String getParameters()
  {
    // The enum tag is slot-escaped, so it is unescaped back to the preset's name before the XML
    // encoding.
    return "<presetname>" + Encode.forXmlContent(EscUtil.slot.unescape(presetPosition.getTag())) + "</presetname>";
  }

  BDynamicEnum presetPosition;
}
