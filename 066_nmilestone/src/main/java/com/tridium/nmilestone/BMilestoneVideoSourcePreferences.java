package com.tridium.nmilestone;

import com.tridium.ndriver.util.SfUtil;
import com.tridium.nvideo.camera.BVideoSourcePreferences;
import com.tridium.videoDriver.enums.BFoxVideoStreamEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import com.tridium.videoDriver.enums.BVideoResolutionEnum;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This BMilestoneVideoSourcePreferences manages any user defined preferences for this video source.
 * It overrides the defaults for the preferred resolution, frame rate, compression,
 * fox video stream and timestamp settings.
 */
@NiagaraType
@NiagaraProperties
(
  {
    // These overrides hide the preference slots from manager editing and set Milestone defaults of
    // high resolution, low frame rate, medium compression and inherited Fox stream; timestamp is
    // on by default and keeps no facets.
    @NiagaraProperty(name = "preferredResolution", 
                     type = "BVideoResolutionEnum", 
                     defaultValue = "BVideoResolutionEnum.high", 
                     facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)"), 
                     override = true),

    @NiagaraProperty(name = "preferredFrameRate", 
                     type = "BVideoFrameRateEnum", 
                     defaultValue = "BVideoFrameRateEnum.low", 
                     facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)"), 
                     override = true),

    @NiagaraProperty(name = "preferredCompression", 
                     type = "BVideoCompressionEnum", 
                     defaultValue = "BVideoCompressionEnum.medium", 
                     facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)"), 
                     override = true),

    @NiagaraProperty(name = "preferredVideoStreamFox", 
                     type = "BFoxVideoStreamEnum", 
                     defaultValue = "BFoxVideoStreamEnum.inherit", 
                     facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)"), 
                     override = true),

    @NiagaraProperty(name = "timestampPreferred", 
                     type = "boolean", 
                     defaultValue = "true", 
                     override = true)
  }
)
public class BMilestoneVideoSourcePreferences 
  extends BVideoSourcePreferences
{
 
  
/*
 AUTO-GENERATED CODE -- DO NOT MODIFY BETWEEN
 BEGIN AUTO-GENERATED CODE AND END AUTO-GENERATED CODE
 IF YOU NEED TO CHANGE THIS CODE, CHANGE CODEGEN AND RE-GENERATE
*/

//region Property "preferredResolution"

  /**
   * Slot for the <code>preferredResolution</code> property.
   */
  public static final Property preferredResolution = newProperty(0, BVideoResolutionEnum.high, SfUtil.incl("ed.un"));

//endregion Property "preferredResolution"

//region Property "preferredFrameRate"

  /**
   * Slot for the <code>preferredFrameRate</code> property.
   */
  public static final Property preferredFrameRate = newProperty(0, BVideoFrameRateEnum.low, SfUtil.incl("ed.un"));

//endregion Property "preferredFrameRate"

//region Property "preferredCompression"

  /**
   * Slot for the <code>preferredCompression</code> property.
   */
  public static final Property preferredCompression = newProperty(0, BVideoCompressionEnum.medium, SfUtil.incl("ed.un"));

//endregion Property "preferredCompression"

//region Property "preferredVideoStreamFox"

  /**
   * Slot for the <code>preferredVideoStreamFox</code> property.
   */
  public static final Property preferredVideoStreamFox = newProperty(0, BFoxVideoStreamEnum.inherit, SfUtil.incl("ed.un"));

//endregion Property "preferredVideoStreamFox"

//region Property "timestampPreferred"

  /**
   * Slot for the <code>timestampPreferred</code> property.
   */
  public static final Property timestampPreferred = newProperty(0, true, null);

//endregion Property "timestampPreferred"

//region Type
  
  @Override
  public Type getType() { return TYPE; }
  /** This is Type for BMilestoneVideoSourcePreferences type. */
  public static final Type TYPE = Sys.loadType(BMilestoneVideoSourcePreferences.class);
  
//endregion Type
  
/*
 AUTO-GENERATED CODE -- DO NOT MODIFY BETWEEN
 BEGIN AUTO-GENERATED CODE AND END AUTO-GENERATED CODE
 IF YOU NEED TO CHANGE THIS CODE, CHANGE CODEGEN AND RE-GENERATE
*/
   
}
