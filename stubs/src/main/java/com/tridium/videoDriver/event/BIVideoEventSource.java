// Stand-in for the video-driver core's video event source (videoDriver module absent).
package com.tridium.videoDriver.event;

import javax.baja.sys.BInterface;
import javax.baja.sys.Topic;

public interface BIVideoEventSource
  extends BInterface
{
  Topic getVideoEventTopic();

  com.tridium.videoDriver.enums.BVideoEventTypesEnum getEventTypeEnum();

  javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BIVideoEventSource.class);
}
