package com.tridium.xprotect.messages;

import static org.junit.Assert.*;

import com.tridium.videoDriver.enums.BVideoPanTiltEnum;
import com.tridium.videoDriver.enums.BVideoZoomEnum;
import com.tridium.xprotect.util.XProtectTcpUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class XProtectMessagesTest
{
  /**
   * Speed is dropped from the command: panLeftTiltDownSlow is sent as downleft and tiltUpMedium as
   * up, while a zoom reset becomes home.
   */
  @Test
  public void ptzCommandsDropSpeedAndRejectStop() throws Exception
  {
    assertTrue(text(new XProtectPanTiltReq(BVideoPanTiltEnum.panLeftTiltDownSlow)).contains("<ptzcommand>downleft</ptzcommand>"));
    assertTrue(text(new XProtectPanTiltReq(BVideoPanTiltEnum.tiltUpMedium)).contains("<ptzcommand>up</ptzcommand>"));
    assertTrue(text(new XProtectZoomReq(BVideoZoomEnum.reset)).contains("<ptzcommand>home</ptzcommand>"));
    // The none direction has no command to send, so writing the request throws
    // IllegalStateException.
    try
    {
      text(new XProtectPanTiltReq(BVideoPanTiltEnum.none));
      fail();
    }
    catch (IllegalStateException expected)
    {
    }
  }

  @Test
  public void framesAndReplies() throws Exception
  {
    // The first frame ends with a blank line ("\r\n\r\n"). The trailing "<a>" has no end, so it is
    // left for the second receive below.
    ByteArrayInputStream in = new ByteArrayInputStream("<methodresponse><methodname>connect</methodname><connected>no</connected></methodresponse>\r\n\r\n<a>".getBytes(StandardCharsets.UTF_8));
    XProtectTcpLinkMessage lm = new XProtectTcpLinkMessage(100);
    assertTrue(lm.receive(in));
    // The factory picks the reply type from the frame, and a connect methodresponse comes back as
    // XProtectCameraPingRsp.
    XProtectRsp rsp = (XProtectRsp)new XProtectMessageFactory().makeMessage(lm);
    assertTrue(rsp instanceof XProtectCameraPingRsp && rsp.isResponse());
    try
    {
      // With <connected>no</connected>, parsing the reply throws instead of returning a result.
      rsp.fromInputStream(rsp.in);
      fail();
    }
    catch (Exception expected)
    {
      assertEquals("Camera connection refused", expected.getMessage());
    }
    // a frame cut off by the end of the stream is dropped
    assertFalse(new XProtectTcpLinkMessage(100).receive(in));
  }

  @Test
  public void eventTimesAreUtcWithOrWithoutT() throws Exception
  {
    // Both forms parse as UTC. 2021-03-05 07:08:09 UTC is 1614928089000 ms, and the trailing
    // ".000Z" changes nothing.
    for (String t : new String[] { "2021-03-05T07:08:09", "2021-03-05 07:08:09.000Z" })
      assertEquals(1614928089000L, XProtectTcpUtil.getTime(XProtectTcpUtil.getElem(stream("<e><Timestamp>" + t + "</Timestamp></e>"), "e"), "Timestamp").getMillis());
    try
    {
      // A missing Timestamp element throws rather than giving a null time.
      XProtectTcpUtil.getTime(XProtectTcpUtil.getElem(stream("<e/>"), "e"), "Timestamp");
      fail();
    }
    catch (Exception expected)
    {
    }
  }

  private static ByteArrayInputStream stream(String s) { return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8)); }

  private static String text(XProtectReq r) throws Exception
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    r.toOutputStream(b);
    return b.toString("UTF-8");
  }
}
