// Stand-in for the video-driver core's stream request parameters (videoDriver module absent).
package com.tridium.videoDriver.videoStream;

import com.tridium.videoDriver.enums.BPlaybackSpeedEnum;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPlaybackParams
  extends BStruct
{
  public static final Property playbackType = newProperty(0, BPlaybackTypeEnum.live, null);
  public BPlaybackTypeEnum getPlaybackType() { return (BPlaybackTypeEnum)get(playbackType); }
  public void setPlaybackType(BPlaybackTypeEnum v) { set(playbackType, v, null); }

  public static final Property timeIndex = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getTimeIndex() { return (BAbsTime)get(timeIndex); }
  public void setTimeIndex(BAbsTime v) { set(timeIndex, v, null); }

  public static final Property compression = newProperty(0, BVideoCompressionEnum.medium, null);
  public BVideoCompressionEnum getCompression() { return (BVideoCompressionEnum)get(compression); }
  public void setCompression(BVideoCompressionEnum v) { set(compression, v, null); }

  public static final Property playbackSpeed = newProperty(0, BPlaybackSpeedEnum.DEFAULT, null);
  public BPlaybackSpeedEnum getPlaybackSpeed() { return (BPlaybackSpeedEnum)get(playbackSpeed); }
  public void setPlaybackSpeed(BPlaybackSpeedEnum v) { set(playbackSpeed, v, null); }

  public static final Property frameRate = newProperty(0, BVideoFrameRateEnum.DEFAULT, null);
  public BVideoFrameRateEnum getFrameRate() { return (BVideoFrameRateEnum)get(frameRate); }
  public void setFrameRate(BVideoFrameRateEnum v) { set(frameRate, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlaybackParams.class);
}
