// Stand-in for the video-driver core's display layout marker (videoDriver module absent).
package com.tridium.videoDriver.display;

import javax.baja.sys.BInterface;

public interface BIVideoDisplayLayout
  extends BInterface
{
}
