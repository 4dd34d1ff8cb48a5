/*
 * Repeats a focus command to the camera through the base helper, with BVideoFocusEnum.none as the
 * stop value and the camera's focus interval and focus watchdog as its timings.
 */
package com.tridium.nvideo.camera.controlHelper;

import com.tridium.nvideo.camera.BVideoCamera;
import com.tridium.videoDriver.enums.BVideoFocusEnum;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Focus Control helper
 *
 */
@NiagaraType(
)
public class BFocusControlHelper extends BCameraControlHelper {
    @Override
    public Type getType() { return TYPE; }
    
    /** Type for this object. */
    public static final Type TYPE = Sys.loadType(BFocusControlHelper.class); 
    
//region Constructors
    
    public BFocusControlHelper() {}
    
    public BFocusControlHelper(BVideoCamera camera)
    {
        // Because none is the done reference, a controlCamera call with BVideoFocusEnum.none makes
        // isDone true, and run sends one stop instead of resending.
        super(camera, BVideoFocusEnum.none);
    }
//endregion
    
    @Override
    protected void onStopControlling()
    {
        camera.onFocusControl((BVideoFocusEnum )doneReference);
    }
    
    @Override
    protected void onControlling()
    {
        // controlCamera must be given a BVideoFocusEnum, or this cast throws ClassCastException
        // when run fires.
        camera.onFocusControl((BVideoFocusEnum )controlReference);
    }
    
    @Override
    public BRelTime getResendInterval()
    {
       return camera.getControlTiming().getFocusInterval();
    }
    
    @Override
    public BRelTime getWatchdogTimeout()
    {
        return camera.getControlTiming().getFocusWatchdogTimeout();
    }

}
