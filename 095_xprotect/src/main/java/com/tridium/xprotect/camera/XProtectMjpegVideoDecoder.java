package com.tridium.xprotect.camera;

import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;

/**
 * The decoder of the XProtect cameras' video: their streams are motion JPEG frames.
 */
public class XProtectMjpegVideoDecoder
  implements IVideoDecoder
{
}
