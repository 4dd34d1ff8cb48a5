// Stand-in for the video-driver core's video decoder (videoDriver module absent; decoding is a renderer's work).
package com.tridium.videoDriver.videoStream.decoder;

public interface IVideoDecoder
{
}
