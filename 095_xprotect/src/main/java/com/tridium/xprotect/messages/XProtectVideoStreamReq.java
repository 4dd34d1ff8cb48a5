package com.tridium.xprotect.messages;

import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.videoStream.BIVideoSource;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoDestination;
import com.tridium.videoDriver.videoStream.IVideoStream;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import javax.baja.sys.BajaRuntimeException;

/**
 * A live or playback video request to the camera's recording server; once the connection is made
 * its socket carries the frames (each an ImageResponse header and the image bytes).
 */
public class XProtectVideoStreamReq
  extends XProtectReq
{
  public Object getTag() { return "VideoStream"; }

  protected String getMethodName()
  {
    // playbackParams must be set before the request is written. Live sends live with an initial
    // image; every other playback type seeks with goto.
    return playbackParams.getPlaybackType() == BPlaybackTypeEnum.live ? "live" : "goto";
  }

  protected String getParameters()
  {
    if (playbackParams.getPlaybackType() == BPlaybackTypeEnum.live) return "<sendinitialimage>yes</sendinitialimage>";
    // The time index goes as epoch milliseconds.
    return "<time>" + playbackParams.getTimeIndex().getMillis() + "</time>";
  }

  /**
   * The stream of the video socket, or null when no connection was made. The caller closes it.
   */
  public IVideoStream makeVideoStream()
  {
    // No socket is set when the connection failed or was never attempted.
    if (videoSocket == null) return null;
    return new IVideoStream()
    {
      public InputStream getInputStream()
      {
        // An IOException from the socket is rethrown unchecked, since getInputStream cannot
        // declare it.
        try { return videoSocket.getInputStream(); }
        catch (IOException e) { throw new BajaRuntimeException(e); }
      }

      public BPlaybackParams getPlaybackParams() { return playbackParams; }

      // Closing the stream closes the socket itself.
      public void closeVideoStream() throws IOException { videoSocket.close(); }
    };
  }

  /**
   * Set only after the connect reply and the first ImageResponse line have been read.
   */
  public void setVideoSocket(Socket s) { videoSocket = s; }

  public void setPlaybackParams(BPlaybackParams p) { playbackParams = p; }
  public BPlaybackParams getPlaybackParams() { return playbackParams; }

  public void setVideoDestination(IVideoDestination d) { videoDestination = d; }
  public IVideoDestination getVideoDestination() { return videoDestination; }

  public void setVideoSource(BIVideoSource s) { videoSource = s; }
  public BIVideoSource getVideoSource() { return videoSource; }

  protected Socket videoSocket;
  protected BPlaybackParams playbackParams;
  protected IVideoDestination videoDestination;
  protected BIVideoSource videoSource;
}
