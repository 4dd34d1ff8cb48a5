// Stand-in for the video-driver core's receiver of a video stream (videoDriver module absent).
package com.tridium.videoDriver.videoStream;

public interface IVideoDestination
{
}
