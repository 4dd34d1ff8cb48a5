/*
 * Checks how the Milestone TCP link splits a byte stream into frames, how the listener steps
 * through the central server login and when it raises the central fault, and how server times are
 * parsed. Frames are taken one at a time from one shared stream by MilestoneTcpLinkMessage. Login
 * replies built by reply() are fed in order to processCentralLoginRsp, and after each step the
 * listener's state, its outgoing bytes, its completion and the DVR's central fault flag are
 * checked.
 */
package com.tridium.nmilestone.comm;

import static org.junit.Assert.*;

import com.tridium.nmilestone.BMilestoneDvr;
import com.tridium.nmilestone.messages.MilestoneTcpLinkMessage;
import com.tridium.nmilestone.util.MilestoneReqUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class MilestoneTcpListenerTest
{
  @Test
  public void framesEndAtNulOrBlankLine() throws Exception
  {
    InputStream in = stream("<a/>\r\n\r\n<b/>\0<c/>");
    // A frame ends at the blank line \r\n\r\n, which stays in the frame.
    assertEquals("<a/>\r\n\r\n", frame(in));
    // The second frame begins where the first ended and ends at a NUL, which is kept too.
    assertEquals("<b/>\0", frame(in));
    // a frame cut off by the end of the stream is dropped
    assertFalse(new MilestoneTcpLinkMessage(100).receive(in));
  }

  @Test
  public void aCrNotFollowedByLfKeepsTheByteAfterIt() throws Exception
  {
    InputStream in = stream("<a>\rb</a>\r\r\n\r\n<c/>\0");
    // The lone \r before b ends nothing and b is kept; in \r\r\n\r\n the first \r is not followed
    // by \n, and the \r\n\r\n after it ends the frame.
    assertEquals("<a>\rb</a>\r\r\n\r\n", frame(in));
    assertEquals("<c/>\0", frame(in));
  }

  @Test
  public void loginStepsAdvanceOnlyOnEnabledRepliesAndFaultOnRefusal() throws Exception
  {
    BMilestoneDvr dvr = new BMilestoneDvr();
    MilestoneTcpListener l = new MilestoneTcpListener(dvr);
    // An enabled User reply with token 197001 moves the login to asking for the condenser object.
    l.processCentralLoginRsp(stream(reply("197001", "XMLSimpleReply", "User", "U1", "Enabled", "")));
    assertEquals(MilestoneTcpListener.REQUEST_STATUS_LIST_CONDENSER_OBJECT, l.state);
    // The next request carries the user id U1 from that reply.
    assertTrue(new String(l.getBytes(), StandardCharsets.UTF_8).contains("<id>U1</id>"));
    // a reply of another token is ignored, the step stays
    l.processCentralLoginRsp(stream(reply("197003", "XMLSimpleReply", "StatusList", "S1", "Enabled", "")));
    assertEquals(MilestoneTcpListener.REQUEST_STATUS_LIST_CONDENSER_OBJECT, l.state);
    // The expected 197002 reply, with status list id S1, moves the login on to requesting the
    // status list.
    l.processCentralLoginRsp(stream(reply("197002", "XMLSimpleReply", "StatusList", "S1", "Enabled", "")));
    assertEquals(MilestoneTcpListener.REQUEST_STATUS_LIST, l.state);
    // a status list of another id faults the central server and the login is not complete
    try
    {
      l.processCentralLoginRsp(stream(reply("197003", "XMLStatus", "StatusList", "S2", "Enabled", "")));
      fail();
    }
    catch (Exception expected)
    {
      assertTrue(dvr.getCentralServerFaultStatus());
      assertFalse(l.isComplete());
    }
    // The listener's state survives the throw, so the correct status list, with an alive interval
    // of 30, still completes the login.
    l.processCentralLoginRsp(stream(reply("197003", "XMLStatus", "StatusList", "S1", "Enabled",
      "<statuslist><object><classification>EngineElement</classification><aliveinterval>30</aliveinterval></object></statuslist>")));
    assertTrue(l.isComplete());
    assertFalse(dvr.getCentralServerFaultStatus());
    // A finished login clears the central fault and leaves no bytes to send.
    assertNull(l.getBytes());

    MilestoneTcpListener refused = new MilestoneTcpListener(dvr);
    try
    {
      // An Error base at the first step throws, yet leaves the listener complete with the central
      // fault set.
      refused.processCentralLoginRsp(stream("<milestoneSurveillance><reply token=\"197001\"><base>Error</base></reply></milestoneSurveillance>"));
      fail();
    }
    catch (Exception expected)
    {
      assertTrue(refused.isComplete());
      assertTrue(dvr.getCentralServerFaultStatus());
    }
  }

  /** A condenser object or status list reply that is refused or can't be read raises the central fault, so the
   * request is not sent again on every such reply. */
  @Test
  public void aCentralLoginReplyThatIsNotReadRaisesTheCentralFault() throws Exception
  {
    String user = reply("197001", "XMLSimpleReply", "User", "U1", "Enabled", "");
    String condenser = reply("197002", "XMLSimpleReply", "StatusList", "S1", "Enabled", "");
    // In each case the good replies come first and one bad reply last: an Error base at 197002, a
    // condenser reply of classification User, an Error base at 197003, a status list with no
    // statuslist element, and an alive interval that is not a number.
    String[][] cases = {
      { user, "<milestoneSurveillance><reply token=\"197002\"><base>Error</base></reply></milestoneSurveillance>" },
      { user, reply("197002", "XMLSimpleReply", "User", "S1", "Enabled", "") },
      { user, condenser, "<milestoneSurveillance><reply token=\"197003\"><base>Error</base></reply></milestoneSurveillance>" },
      { user, condenser, reply("197003", "XMLStatus", "StatusList", "S1", "Enabled", "") },
      { user, condenser, reply("197003", "XMLStatus", "StatusList", "S1", "Enabled",
        "<statuslist><object><classification>EngineElement</classification><aliveinterval>x</aliveinterval></object></statuslist>") } };
    for (String[] steps : cases)
    {
      String bad = steps[steps.length - 1];
      // A fresh DVR and listener per case, so a fault flag raised by one case cannot satisfy the
      // next.
      BMilestoneDvr dvr = new BMilestoneDvr();
      MilestoneTcpListener l = new MilestoneTcpListener(dvr);
      for (int i = 0; i < steps.length - 1; i++) l.processCentralLoginRsp(stream(steps[i]));
      try
      {
        l.processCentralLoginRsp(stream(bad));
        fail(bad);
      }
      catch (Exception expected)
      {
        assertTrue(bad, dvr.getCentralServerFaultStatus());
      }
    }
  }

  @Test
  public void serverTimesAreUtcAndMalformedOnesRefused() throws Exception
  {
    // The time string read as UTC must give exactly this millisecond count.
    assertEquals(1614928089000L, MilestoneReqUtil.getTime(
      MilestoneReqUtil.getElem(stream("<a><t>2021-03-05 07:08:09</t></a>")), "t").getMillis());
    // A missing element, a date with no time and a non-numeric second must each throw.
    for (String bad : new String[] { "<a/>", "<a><t>2021-03-05</t></a>", "<a><t>2021-03-05 07:08:x</t></a>" })
    {
      try
      {
        MilestoneReqUtil.getTime(MilestoneReqUtil.getElem(stream(bad)), "t");
        fail(bad);
      }
      catch (Exception expected)
      {
      }
    }
  }

  private static String reply(String token, String base, String classification, String id, String status, String more)
  {
    // Builds one reply with a single object; more is put after the status inside the object, which
    // is where a status list goes.
    return "<milestoneSurveillance><reply token=\"" + token + "\"><base>" + base + "</base><object><classification>" + classification
      + "</classification><id>" + id + "</id><status>" + status + "</status>" + more + "</object></reply></milestoneSurveillance>";
  }

  private static String frame(InputStream in) throws Exception
  {
    MilestoneTcpLinkMessage m = new MilestoneTcpLinkMessage(100);
    // Asserts a whole frame was read, then copies getLength bytes of it and decodes them as UTF-8.
    assertTrue(m.receive(in));
    byte[] b = new byte[m.getLength()];
    m.getInputStream().read(b);
    return new String(b, StandardCharsets.UTF_8);
  }

  /**
   * Each test reads its frames in sequence from one such in-memory stream.
   */
  private static InputStream stream(String s) { return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8)); }
}
