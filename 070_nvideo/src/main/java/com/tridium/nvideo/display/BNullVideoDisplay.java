/*
 * Provides a video display with no backing controller, tied to the BVideoNetwork network type.
 * Because getVideoDisplayController returns null, the controller that BVideoDisplay stores in
 * started() stays null, so its layout-switching and camera-mapping calls do nothing.
 */
package com.tridium.nvideo.display;

import com.tridium.nvideo.BVideoNetwork;
import com.tridium.videoDriver.display.VideoDisplayController;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BNullVideoDisplay
  extends BVideoDisplay
{
//region Class Declarations
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /** Type for this class. */
  public static final Type TYPE = Sys.loadType(BNullVideoDisplay.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//endregion Class Declarations
////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public Type getNetworkType()
  {
    return BVideoNetwork.TYPE;
  }

////////////////////////////////////////////////////////////////
// BIVideoDisplay
////////////////////////////////////////////////////////////////

  public boolean isPanTiltEnabled()
  {
    // Always reports pan and tilt as enabled, even though the inherited move handler does nothing.
    return true;
  }

  /**
   * Ping is a no-op, so no communication is attempted for this display.
   */
  @Override
  public void doPing()
  {
  }

////////////////////////////////////////////////////////////////
// BVideoDisplay
////////////////////////////////////////////////////////////////

  @Override
  public VideoDisplayController getVideoDisplayController()
  {
    // A null controller makes the controller != null guards in BVideoDisplay skip every layout
    // request.
    return null;
  }

  
}
