// Stand-in for the video-driver core's network interface (videoDriver module absent).
package com.tridium.videoDriver;

import javax.baja.sys.BInterface;

public interface BIVideoNetwork
  extends BInterface
{
}
