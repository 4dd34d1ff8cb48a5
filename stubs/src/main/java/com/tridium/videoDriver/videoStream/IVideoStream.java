// Stand-in for the video-driver core's open video stream (videoDriver module absent): the bytes of the video and the parameters it was asked with.
package com.tridium.videoDriver.videoStream;

import java.io.IOException;
import java.io.InputStream;

public interface IVideoStream
{
  InputStream getInputStream();

  BPlaybackParams getPlaybackParams();

  void closeVideoStream() throws IOException;
}
