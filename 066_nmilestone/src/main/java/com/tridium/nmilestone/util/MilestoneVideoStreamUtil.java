/*
 * Dispatches a Milestone camera request by type and runs each connection attempt on a worker
 * thread that the caller waits on for up to 30 seconds. EstablishVideoConnection runs a fixed
 * sequence: open a TCP socket to the DVR's image server, send the connect XML, parse the connect
 * reply, send the video request bytes, then read lines until the image response header.
 * GetCameraTimeHack reuses that sequence but replaces the last step: it parses the first line as a
 * livepackage and stores its status time on the request. Both entry points call notifyAll on the
 * request in a finally block, so threads waiting on the request's monitor wake whether or not the
 * connection worked.
 */
package com.tridium.nmilestone.util;

import com.tridium.ndriver.comm.NMessage;
import com.tridium.nmilestone.BMilestoneCamera;
import com.tridium.nmilestone.BMilestoneDvr;
import com.tridium.nmilestone.messages.MilestoneCameraGetTimeRequest;
import com.tridium.nmilestone.messages.MilestoneVideoStreamReq;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.videoStream.BPlaybackParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

import javax.baja.nre.util.ByteBuffer;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

import org.baja.ffmpeg.enums.BCodecIdEnum;

/**
 * Utility class providing static methods to assist with establishing video connections
 * to the Milestone image server for a milestone camera and handing the connection to the
 * video stream request, as well as determining the camera time.
 */
public class MilestoneVideoStreamUtil
{
  /**
   * Initiates a video stream request or a camera time request.
   *
   * @param ddfRequest The request to process.
   */
  public static void sendStreamRequest(NMessage ddfRequest, BMilestoneCamera camera, BMilestoneDvr dvr)
  {
    // A disabled camera gets no connection attempt, and the request is not notified, because
    // notification happens only inside establishVideoFeed and determineCameraTime.
    if (!camera.getEnabled()) return;

    // Only these two request types are handled; any other NMessage is ignored.
    if (ddfRequest instanceof MilestoneVideoStreamReq)
    {
      try
      {
        establishVideoFeed((MilestoneVideoStreamReq) ddfRequest, dvr, camera);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else if (ddfRequest instanceof MilestoneCameraGetTimeRequest)
    {
      try
      {
        determineCameraTime((MilestoneCameraGetTimeRequest) ddfRequest, dvr, camera);
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Connects to the Milestone image server in a separate thread and sends the Milestone
   * Video request (live or playback), waiting at most 30 seconds. On success the socket is
   * handed to the request, otherwise the video destination is told of the timeout.
   *
   * @param videoStreamReq The Milestone Video request (live or playback)
   */
  public static void establishVideoFeed(final MilestoneVideoStreamReq videoStreamReq,
                                        final BMilestoneDvr dvr,
                                        final BMilestoneCamera milestoneCamera)
    throws Exception
  {
    try
    {
      if (dvr != null)
      {
        EstablishVideoConnection establishVideoConnection = new EstablishVideoConnection(videoStreamReq, milestoneCamera);
        establishVideoConnection.start();
        // The worker's success flag is read after this wait whether or not the thread finished, so
        // a worker still running after 30 seconds counts as failed unless it had already set
        // success.
        establishVideoConnection.join(30000);
        if (establishVideoConnection.isAlive())
        {
          establishVideoConnection.interrupt();
        }
        // On success the socket passes to the request; on failure it is closed here if the worker
        // had opened it.
        if (establishVideoConnection.success)
        {
          videoStreamReq.setVideoSocket(establishVideoConnection.liveVideoSocket);
        }
        else
        {
          videoStreamReq.getVideoDestination().videoStreamTimeout();
          if (establishVideoConnection.liveVideoSocket != null)
          {
            establishVideoConnection.liveVideoSocket.close();
          }
        }
      }
    }
    finally
    {
      // Runs even when dvr is null or an exception escapes, so a waiter on the request is always
      // woken.
      synchronized (videoStreamReq)
      {
        videoStreamReq.notifyAll();
      }
    }
  }

  /**
   * Fields are written by run on the worker thread and read by the caller after join. The steps in
   * run must keep their order, since each one uses the streams opened by establishTcpConnection.
   */
  public static class EstablishVideoConnection extends Thread
  {
    MilestoneVideoStreamReq videoStreamReq;
    public BMilestoneDvr dvr;
    public BMilestoneCamera milestoneCamera;
    Socket liveVideoSocket;
    OutputStream tcpOut;
    InputStream tcpIn;
    public boolean success;

    public EstablishVideoConnection(MilestoneVideoStreamReq videoStreamReq,
                                    BMilestoneCamera milestoneCamera)
    {
      super("LiveVideo.Camera" + videoStreamReq.getMilestoneCameraId());
      this.videoStreamReq = videoStreamReq;
      // The DVR comes from the camera, not from the dvr argument passed to establishVideoFeed.
      dvr = milestoneCamera.getMilestoneDvr();
      this.milestoneCamera = milestoneCamera;
    }

    protected void establishTcpConnection()
      throws IOException
    {
      dvr.lease(2);
      liveVideoSocket = new Socket(dvr.getMilestoneEngineIpAddress(), dvr.getMilestoneImageServerPort());
      tcpOut = liveVideoSocket.getOutputStream();
      tcpIn = liveVideoSocket.getInputStream();
    }

    protected void sendMilestoneConnectReq()
      throws IOException
    {
      // Standard JPEG is forced for any non-live request that is not high compression, or whenever
      // the camera has no high-compression codec. Example: a playback request with low compression
      // gives true; a live request with low compression gives false unless the codec is
      // CODEC_ID_NONE.
      boolean alwaysStdJpeg =
        (videoStreamReq.getPlaybackParams().getCompression() != BVideoCompressionEnum.high &&
         videoStreamReq.getPlaybackParams().getPlaybackType() != BPlaybackTypeEnum.live) ||
        (milestoneCamera.getHighCompressionCodec() == BCodecIdEnum.ffmpeg_CODEC_ID_NONE);
      String liveConnectXml =
        videoStreamReq.getLiveConnectXml(
          dvr.getCredentials().getUsername(),
          dvr.getUpdatedImageServerKey(),
          alwaysStdJpeg);
      // getBytes uses the platform default charset.
      tcpOut.write(liveConnectXml.getBytes());
      tcpOut.flush();
    }

    protected boolean receiveMilestoneConnectReply()
      throws Exception
    {
      XParser p = XParser.make(tcpIn);
      XElem methodResponseElem = p.parse(false);
      if (methodResponseElem != null)
      {
        // run ignores this boolean, so a negative reply does not stop the video request from being
        // sent.
        return MilestoneHttpUtil.receiveMilestoneConnectReply(methodResponseElem);
      }
      else
      {
        throw new IllegalStateException("No reply from ImageServer!");
      }
    }

    protected void sendMilestoneVideoReq()
      throws IOException
    {
      byte[] videoReqBytes = videoStreamReq.toByteArray();
      tcpOut.write(videoReqBytes); // byte stream
      tcpOut.flush();
    }

    /**
     * Example: bytes "ImageResponse\r\n" return "ImageResponse". An immediate end of stream
     * returns "", and a bare "\r\n" is returned unchanged because only strings longer than two
     * characters are trimmed.
     */
    protected String readLineFromSocket()
      throws IOException
    {
      // Reads bytes up to a CRLF (or the end of the stream) and drops the last two characters
      StringBuilder sb = new StringBuilder();
      boolean endl = false;
      int lastByte = -1;
      while (!endl)
      {
        int bite = tcpIn.read();
        if (bite == -1)
        {
          endl = true;
        }
        else
        {
          sb.append((char) bite);
          // A lone '\n' does not end the line; only a '\r' followed by '\n' does.
          endl = (bite == '\n' && lastByte == '\r');
          lastByte = bite;
        }
      }
      String sbStr = sb.toString();
      if (sbStr.length() > 2)
      {
        sbStr = sbStr.substring(0, sbStr.length() - 2);
      }
      return sbStr;
    }

    protected boolean receiveMilestoneVideoRsp()
      throws IOException
    {
      String line = readLineFromSocket();
      // The loop stops at "ImageResponse" or at an empty string, and readLineFromSocket never
      // returns null. The method always returns true, so success depends only on no exception
      // being thrown.
      while (line != null && line.length() > 0 && !"ImageResponse".equals(line))
      {
        line = readLineFromSocket();
      }
      return true;
    }

    /**
     * success stays false on any exception, because it is assigned true only after every step has
     * returned.
     */
    public void run()
    {
      try
      {
        establishTcpConnection();
        sendMilestoneConnectReq();
        receiveMilestoneConnectReply(); //reads reply from imageserver
        sendMilestoneVideoReq(); //sends playback or live request
        boolean isGoodReply = receiveMilestoneVideoRsp();
        if (isGoodReply)
        {
          success = true;
        }
        else
        {
          success = false;
        }
      }
      catch (SocketException soe)
      {
        soe.printStackTrace();
      }
      catch (Exception e)
      {
        success = false;
        e.printStackTrace();
      }
    }

  }

  public static void determineCameraTime(MilestoneCameraGetTimeRequest cameraTimeReq, BMilestoneDvr dvr, BMilestoneCamera camera)
    throws Exception
  {
    try
    {
      if (dvr != null)
      {
        // The video source and default playback params must be set before the worker starts,
        // because sendMilestoneConnectReq reads the compression and playback type from them.
        cameraTimeReq.setVideoSource(camera);
        cameraTimeReq.setPlaybackParams(new BPlaybackParams());

        GetCameraTimeHack establishCameraTime = new GetCameraTimeHack(cameraTimeReq, camera);
        establishCameraTime.start();
        establishCameraTime.join(30000);
        if (establishCameraTime.isAlive())
        {
          establishCameraTime.interrupt();
        }
        // The socket is closed after the wait in every case. The camera time is set only if the
        // worker parsed the status line.
        if (establishCameraTime.liveVideoSocket != null)
        {
          establishCameraTime.liveVideoSocket.close();
        }
      }
    }
    finally
    {
      synchronized (cameraTimeReq)
      {
        cameraTimeReq.notifyAll();
      }
    }
  }

  /**
   * Opens a video connection only to read the status time from the first live package
   * and store it as the camera time.
   */
  public static class GetCameraTimeHack extends EstablishVideoConnection
  {
    /**
     * Holds the same request as videoStreamReq, typed so that setCameraTime can be called on it.
     */
    MilestoneCameraGetTimeRequest getMilestoneCameraTimeReq;

    public GetCameraTimeHack(MilestoneCameraGetTimeRequest getMilestoneCameraTimeReq, BMilestoneCamera milestoneCamera)
    {
      super(getMilestoneCameraTimeReq, milestoneCamera);
      this.getMilestoneCameraTimeReq = getMilestoneCameraTimeReq;
    }

    protected void establishTcpConnection()
      throws IOException
    {
      super.establishTcpConnection();
    }

    /**
     * Only the first line is read, and it is expected to be a whole livepackage XML document. Any
     * parse or lookup failure returns false and leaves the camera time unset. A missing statustime
     * gives "" from getText, so an empty string is stored.
     */
    protected boolean receiveMilestoneVideoRsp()
      throws IOException
    {
      String line = readLineFromSocket();
      try
      {
        ByteBuffer b = new ByteBuffer(line.getBytes(), line.getBytes().length);
        XElem livePackage = MilestoneReqUtil.getElem(b.getInputStream(), "livepackage");
        XElem status = MilestoneReqUtil.getElem(livePackage, "status");
        String statusTime = MilestoneReqUtil.getText(status, "statustime");
        getMilestoneCameraTimeReq.setCameraTime(statusTime);
        // The socket is closed as soon as the time has been read, because no video is consumed
        // from this connection.
        liveVideoSocket.close();
        return true;
      }
      catch (Exception e)
      {
        return false;
      }
    }

  }
}
