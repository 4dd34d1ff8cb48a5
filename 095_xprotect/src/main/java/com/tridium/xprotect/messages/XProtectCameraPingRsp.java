package com.tridium.xprotect.messages;

import com.tridium.xprotect.util.XProtectTcpUtil;

import java.io.InputStream;

import javax.baja.xml.XElem;

/**
 * The image server's reply to a camera connect.
 */
public class XProtectCameraPingRsp
  extends XProtectRsp
{
  public XProtectCameraPingRsp(InputStream in)
  {
    super(in);
  }

  /**
   * Throws unless the reply says the camera is connected.
   */
  public void fromInputStream(InputStream in)
    throws Exception
  {
    // The message factory has already read this stream to find the method name, so it is rewound
    // before parsing.
    in.reset();
    XElem rsp = XProtectTcpUtil.getElem(in, "methodresponse");
    XElem connected = rsp.elem("connected");
    // Only the trimmed text yes counts; a missing element, empty text or any other value throws.
    if (connected == null || connected.text() == null || !"yes".equals(connected.text().string().trim()))
      throw new Exception("Camera connection refused");
  }
}
