package com.tridium.nmilestone.display;

import com.tridium.nmilestone.BMilestoneNetwork;
import com.tridium.nvideo.display.BVideoDisplay;
import com.tridium.videoDriver.display.VideoDisplayController;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Video widget for the Milestone network; it replaces the inherited multistream slot with the
 * Milestone variant so that the Milestone layouts apply.
 */
@NiagaraType
//By annotating a property we are adding it to the type's properties, but only if this is new property or overridden
@NiagaraProperty(name = "videoDisplayMultistream", type = "BVideoDisplayMultistream", defaultValue = "new BMilestoneVideoDisplayMultistream()",
        override = true)
/**
 * Widget used to display video.
 */
public class BMilestoneVideoDisplay extends BVideoDisplay
{

//region Standard Video Stuff
////////////////////////////////////////////////////////////////
// Property: videoDisplayMultistream
////////////////////////////////////////////////////////////////

/** Slot for the {@code videoDisplayMultistream} property. */
public static final Property videoDisplayMultistream = newProperty(0, new BMilestoneVideoDisplayMultistream(),
        null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }

/** Type for this object. */
public static final Type TYPE = Sys.loadType(BMilestoneVideoDisplay.class);
//endregion

////////////////////////////////////////////////////////////////
// Overrides
////////////////////////////////////////////////////////////////
@Override public void stopped() throws Exception
{
  // Adds no behaviour; only the base class cleanup runs.
  super.stopped();
}

@Override public boolean isPanTiltEnabled()
{
  // Pan and tilt are always reported off for this display, whatever the camera supports.
  return false;
}

@Override public Type getNetworkType()
{
  // Ties the widget to the Milestone network type, so only Milestone devices go with it.
  return BMilestoneNetwork.TYPE;
}

@Override protected VideoDisplayController getVideoDisplayController()
{
  // No controller is supplied; base class code that uses this result has to handle null.
  return null;
}
@Override public void doPing() throws Exception
{
  // Ping does nothing for this display, so it never reports a failure.
  return;
}
}
