package com.tridium.xprotect.messages;

import org.owasp.encoder.Encode;

/**
 * Connects the image server session to a camera with the management server's token; the reply
 * tells whether the camera can be reached.
 */
public class XProtectCameraPingReq
  extends XProtectReq
{
  /**
   * The one token serves as username, password and connection token; cameraId and token are
   * XML-encoded where they are written.
   */
  public XProtectCameraPingReq(String cameraId, String token, boolean alwaysStdJpeg)
  {
    this.cameraId = cameraId;
    this.token = token;
    this.alwaysStdJpeg = alwaysStdJpeg;
  }

  public Object getTag() { return XProtectRsp.TAG; }

  protected String getMethodName() { return "connect"; }

  protected String getParameters()
  {
    // The ampersand between the connectparam pairs is written as &amp; to keep the XML well
    // formed; it decodes to a plain ampersand.
    return "<username>" + Encode.forXmlContent(token) + "</username><password>" + Encode.forXmlContent(token) +
      "</password><cameraid>" + Encode.forXmlContent(cameraId) + "</cameraid><alwaysstdjpeg>" + (alwaysStdJpeg ? "yes" : "no") +
      "</alwaysstdjpeg><connectparam>id=" + Encode.forXmlContent(cameraId) + "&amp;connectiontoken=" + Encode.forXmlContent(token) + "</connectparam>";
  }

  String cameraId;
  String token;
  boolean alwaysStdJpeg;
}
