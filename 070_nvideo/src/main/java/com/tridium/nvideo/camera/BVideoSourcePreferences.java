/*
 * Struct of display and streaming preferences for a video source, embedded in a camera as its
 * videoPreferences property and read through that camera's accessors. Each property has a getter
 * and setter pair. The defaults are a black background, standard-definition aspect ratio, high
 * resolution, low frame rate, medium compression, an inherited Fox stream choice, timestamps on
 * and a ten-second interframe timeout. The second constructor changes only the aspect ratio and
 * leaves every other property at its default.
 */
package com.tridium.nvideo.camera;

import com.tridium.ndriver.util.SfUtil;
import com.tridium.videoDriver.enums.BFoxVideoStreamEnum;
import com.tridium.videoDriver.enums.BVideoAspectRatioEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import com.tridium.videoDriver.enums.BVideoResolutionEnum;

import javax.baja.gx.BColor;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BVideoSourcePreferences holds the display and streaming preferences of a video source.
 */
@NiagaraType
@NiagaraProperties({
  // The annotations and the Property fields below declare the same slots and defaults. A change to
  // one must be matched in the other.
  @NiagaraProperty(
    name = "preferredBackgroundColor",
    type = "BColor",
    defaultValue = "BColor.black"
  ),
  @NiagaraProperty(
    name = "preferredAspectRatio",
    type = "BVideoAspectRatioEnum",
    defaultValue = "BVideoAspectRatioEnum.standard_def"
  ),
  @NiagaraProperty(
    name = "preferredResolution",
    type = "BVideoResolutionEnum",
    defaultValue = "BVideoResolutionEnum.high",
    facets = {@Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")}
  ),
  @NiagaraProperty(
    name = "preferredFrameRate",
    type = "BVideoFrameRateEnum",
    defaultValue = "BVideoFrameRateEnum.low",
    facets = {@Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")}
  ),
  @NiagaraProperty(
    name = "preferredCompression",
    type = "BVideoCompressionEnum",
    defaultValue = "BVideoCompressionEnum.medium",
    facets = {@Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")}
  ),
  /////////////////////////////////
  //  Advanced Preferences       //
  /////////////////////////////////
  @NiagaraProperty(
    name = "preferredVideoStreamFox",
    type = "BFoxVideoStreamEnum",
    defaultValue = "BFoxVideoStreamEnum.inherit",
    facets = {@Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")}
  ),
  @NiagaraProperty(
    name = "timestampPreferred",
    type = "boolean",
    defaultValue = "true"
  )
  ,
  @NiagaraProperty(
    name = "interframeTimeout",
    type = "BRelTime",
    defaultValue = "BRelTime.makeSeconds(10)"
  )

})

public class BVideoSourcePreferences extends BStruct
{

////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////

  /*+ Color used to fill unused display areas. Default is black. +*/
  public static final Property preferredBackgroundColor = newProperty(0, BColor.black, null);
  public BColor getPreferredBackgroundColor() { return (BColor)get(preferredBackgroundColor); }
  public void setPreferredBackgroundColor(BColor v) { set(preferredBackgroundColor, v, null); }

  /*! The preferred aspect ratio of the video source. Default is standard definition. !*/
  public static final Property preferredAspectRatio = newProperty(0, BVideoAspectRatioEnum.standard_def, null);
  // This is the only property that the aspect-ratio constructor sets.
  public BVideoAspectRatioEnum getPreferredAspectRatio() { return (BVideoAspectRatioEnum)get(preferredAspectRatio); }
  public void setPreferredAspectRatio(BVideoAspectRatioEnum v) { set(preferredAspectRatio, v, null); }

  /*+ Preferred resolution if known. Default is high. +*/
  public static final Property preferredResolution = newProperty(0, BVideoResolutionEnum.high, SfUtil.incl("ed.un"));
  public BVideoResolutionEnum getPreferredResolution() { return (BVideoResolutionEnum)get(preferredResolution); }
  public void setPreferredResolution(BVideoResolutionEnum v) { set(preferredResolution, v, null); }

  /*+ Preferred frame rate if known. Default is low. +*/
  public static final Property preferredFrameRate = newProperty(0, BVideoFrameRateEnum.low, SfUtil.incl("ed.un"));
  public BVideoFrameRateEnum getPreferredFrameRate() { return (BVideoFrameRateEnum)get(preferredFrameRate); }
  public void setPreferredFrameRate(BVideoFrameRateEnum v) { set(preferredFrameRate, v, null); }

  /*+ Preferred compression of video if known. Default is medium. +*/
  public static final Property preferredCompression = newProperty(0, BVideoCompressionEnum.medium, SfUtil.incl("ed.un"));
  public BVideoCompressionEnum getPreferredCompression() { return (BVideoCompressionEnum)get(preferredCompression); }
  public void setPreferredCompression(BVideoCompressionEnum v) { set(preferredCompression, v, null); }

  ////////////////////////////////////////////////////////////////
        // Advanced Preferences
  ////////////////////////////////////////////////////////////////
  /*+ Preferred Fox video stream setting if known. Default is inherit. +*/
  public static final Property preferredVideoStreamFox = newProperty(0, BFoxVideoStreamEnum.inherit, SfUtil.incl("ed.un"));
  // In the camera, inherit defers the choice to the DVR and then the network, while yes and no
  // decide it directly. Any other value makes isFoxVideoStreamPreferred throw.
  public BFoxVideoStreamEnum getPreferredVideoStreamFox() { return (BFoxVideoStreamEnum)get(preferredVideoStreamFox); }
  public void setPreferredVideoStreamFox(BFoxVideoStreamEnum v) { set(preferredVideoStreamFox, v, null); }

  // Read by the camera's isTimestampPreferred.
  public static final Property timestampPreferred = newProperty(0, true, null);
  public boolean getTimestampPreferred() { return getBoolean(timestampPreferred); }
  public void setTimestampPreferred(boolean v) { setBoolean(timestampPreferred, v, null); }

  // The camera uses this value only while it is up. While it is down, the camera substitutes one
  // second.
  public static final Property interframeTimeout = newProperty(0, BRelTime.makeSeconds(10), null);
  public BRelTime getInterframeTimeout() { return (BRelTime)get(interframeTimeout); }
  public void setInterframeTimeout(BRelTime v) { set(interframeTimeout, v, null); }


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoSourcePreferences.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BVideoSourcePreferences()
  {}

  /**
   * Creates preferences with the given aspect ratio.
   *
   * @param aspectRatio the preferred aspect ratio
   */
  public BVideoSourcePreferences(BVideoAspectRatioEnum aspectRatio)
  {
    // Set through the normal setter after the defaults are in place, so the result differs from a
    // default-constructed instance only in aspect ratio.
    setPreferredAspectRatio(aspectRatio);
  }
}
