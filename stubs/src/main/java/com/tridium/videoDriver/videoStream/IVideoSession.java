// Stand-in for the video-driver core's viewing session of a stream (videoDriver module absent).
package com.tridium.videoDriver.videoStream;

public interface IVideoSession
{
}
