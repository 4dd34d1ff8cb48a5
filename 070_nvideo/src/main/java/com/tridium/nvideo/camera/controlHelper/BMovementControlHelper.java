/*
 * Repeats pan and tilt commands to the camera through the base helper until they are stopped or
 * the movement watchdog expires, then sends BVideoPanTiltEnum.none once. The movement interval and
 * movement watchdog from the camera's control timing set the pace.
 */
package com.tridium.nvideo.camera.controlHelper;

import com.tridium.nvideo.camera.BVideoCamera;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Movement Control Helper
 * @see com.tridium.nvideo.camera.controlHelper.BCameraControlHelper
 * 
 */
@NiagaraType(
)
public class BMovementControlHelper extends BCameraControlHelper {
    @Override
    public Type getType() { return TYPE; }

    /** Type for this object. */
    public static final Type TYPE = Sys.loadType(BMovementControlHelper.class);
//region Constructors
  
    public BMovementControlHelper() {}
    
    public BMovementControlHelper(BVideoCamera camera)
    {
        // A controlCamera call with BVideoPanTiltEnum.none equals this done reference, so the
        // helper treats it as a stop and does not reschedule.
        super(camera, BVideoPanTiltEnum.none);
    }
//endregion

    @Override
    protected void onControlling()
    {
        // Runs on every resend while not done, so the camera receives the same direction
        // repeatedly; a reference that is not a BVideoPanTiltEnum fails this cast.
        camera.onMove((BVideoPanTiltEnum )controlReference); 
    }
    
    @Override
    protected void onStopControlling()
    {
        camera.onMove((BVideoPanTiltEnum )doneReference);
    }
    
    @Override
    public BRelTime getResendInterval()
    {
       return camera.getControlTiming().getMoveInterval();
    }
    
    @Override
    public BRelTime getWatchdogTimeout()
    {
        return camera.getControlTiming().getMoveWatchdogTimeout();
    }
    
}
