// Stand-in for the video-driver core's provider of recorded video events (videoDriver module absent).
package com.tridium.videoDriver.event;

import javax.baja.sys.BInterface;

public interface BIVideoEventProvider
  extends BInterface
{
  /** The component that recalls the recorded events. */
  BVideoEventRecall getEventRecaller();
}
