// Stand-in for the video-driver core's server of several streams (videoDriver module absent).
package com.tridium.videoDriver.videoStream;

public interface BIVideoMultistreamServer
  extends BIVideoSource
{
}
