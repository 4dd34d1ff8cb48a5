package com.tridium.nmilestone.messages;

import com.tridium.nmilestone.comm.MilestoneTcpListener;

import org.owasp.encoder.Encode;

/**
 * Logs in to the Milestone central server through its user login manager. The reply carries the
 * token 197001, which the listener's login state machine checks.
 */
public class MilestoneCentralLoginReq
  extends MilestoneCentralReq
{
  public MilestoneCentralLoginReq(MilestoneTcpListener listener, int userLoginManagerId, String userName, String password)
  {
    // User name and password are XML-escaped. The manager id is an int and goes in as digits. The
    // message ends in a blank line (CRLF CRLF), like the other Milestone requests.
    super(new String(
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?><milestoneSurveillance protocolVersion=\"2.0\"><command token=\"197001\"><base>XMLSimpleCommand</base><action><commandName>Login</commandName><destinations><object><classification>UserLoginManager</classification><id>"
        + userLoginManagerId
        + "</id></object></destinations><parameters><username>"
        + Encode.forXmlContent(userName)
        + "</username><password>"
        + Encode.forXmlContent(password)
        + "</password></parameters></action></command></milestoneSurveillance>\r\n\r\n").getBytes());
    this.listener = listener;
  }

  MilestoneTcpListener listener;
}
