package com.tridium.xprotect.util;

import com.tridium.xprotect.camera.BXProtectCamera;
import com.tridium.xprotect.camera.BXProtectCameraDeviceId;
import com.tridium.xprotect.messages.XProtectCameraPingReq;
import com.tridium.xprotect.messages.XProtectVideoStreamReq;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Opens the video connections of XProtect cameras to their recording servers.
 */
public class XProtectVideoStreamUtil
{
  /** Keeps the interrupt of the current thread for its callers up the stack. */
  public static void interruptCurrentThread()
  {
    Thread.currentThread().interrupt();
  }

  /**
   * Connects to the camera's recording server with the management server's token, sends the live
   * or playback request and hands the socket, positioned at the first frame, to the request. On
   * failure the destination is told that the stream timed out.
   */
  public static void sendStreamRequest(XProtectVideoStreamReq req, BXProtectCamera camera)
  {
    // A disabled camera gets no request, and the destination is not told of a timeout.
    if (!camera.getEnabled()) return;
    Socket s = null;
    try
    {
      BXProtectCameraDeviceId id = (BXProtectCameraDeviceId)camera.get("videoDeviceId");
      s = new Socket(id.getServerId().getHostname(), id.getServerId().getPort());
      // Handshake reads time out after 30 seconds, and a timeout lands in the failure path below.
      s.setSoTimeout(30000);
      OutputStream out = s.getOutputStream();
      InputStream in = s.getInputStream();
      new XProtectCameraPingReq(id.getCameraId(), camera.getXprotectDvr().getConnection().getAuthAttributes().getToken(), true).toOutputStream(out);
      // The reply must hold exactly <connected>yes</connected>; whitespace around yes is not
      // accepted here.
      if (!readFrame(in).contains("<connected>yes</connected>")) throw new Exception("Camera connection refused");
      req.toOutputStream(out);
      // the reply's first line, ImageResponse, comes before the frame's header
      if (!readLine(in).startsWith("ImageResponse")) throw new Exception("No image response");
      // From here on, reads of the video block without limit.
      s.setSoTimeout(0);
      req.setVideoSocket(s);
    }
    catch (Exception e)
    {
      log.log(Level.FINE, "video connection failed", e);
      // On failure the request never gets a socket, so makeVideoStream returns null.
      try { if (s != null) s.close(); } catch (Exception ignored) {}
      req.getVideoDestination().videoStreamTimeout();
    }
  }

  /**
   * Reads up to and including a blank line, or to the end of the stream.
   */
  private static String readFrame(InputStream in) throws Exception
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    int last4 = 0;
    for (int c; (c = in.read()) >= 0; )
    {
      b.write(c);
      last4 = (last4 << 8) | c;
      if (last4 == 0x0d0a0d0a) break;
    }
    return b.toString("UTF-8");
  }

  private static String readLine(InputStream in) throws Exception
  {
    StringBuilder sb = new StringBuilder();
    // Bytes become chars one by one and CR is dropped; the LF ends the line and is consumed.
    for (int c; (c = in.read()) >= 0 && c != '\n'; ) if (c != '\r') sb.append((char)c);
    return sb.toString();
  }

  private static final Logger log = Logger.getLogger("xprotect.video");
}
