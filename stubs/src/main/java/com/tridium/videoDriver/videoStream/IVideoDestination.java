// Stand-in for the video-driver core's receiver of a video stream (videoDriver module absent).
package com.tridium.videoDriver.videoStream;

public interface IVideoDestination
{
  /** Gets the stream the source opened for it. */
  void receiveVideoStream(IVideoStream stream);

  /** Told when the source could not open a stream in time. */
  void videoStreamTimeout();
}
