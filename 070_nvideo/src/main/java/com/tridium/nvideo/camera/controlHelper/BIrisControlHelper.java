/*
 * Drives the camera's iris through the base helper's resend and watchdog loop, with
 * BVideoIrisEnum.none as the value sent once to stop and the iris interval and iris watchdog as
 * its timings.
 */
package com.tridium.nvideo.camera.controlHelper;

import com.tridium.nvideo.camera.BVideoCamera;
import com.tridium.videoDriver.enums.BVideoIrisEnum;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Iris Control Helper
 * 
 */
@NiagaraType(
)
public class BIrisControlHelper extends BCameraControlHelper {
    @Override
   public Type getType() { return TYPE; }
    
    /** Type for this object. */
   public static final Type TYPE = Sys.loadType(BIrisControlHelper.class); 
    
//region Constructors
    
    public BIrisControlHelper() {}
    
    public BIrisControlHelper(BVideoCamera camera)
    {
        // Passing BVideoIrisEnum.none to controlCamera matches this reference by identity, so the
        // next run stops instead of resending.
        super(camera, BVideoIrisEnum.none);
    }
    
//endregion
    
    @Override
    protected void onStopControlling()
    {
        camera.onIrisControl((BVideoIrisEnum )doneReference);
    }
    
    @Override
    protected void onControlling()
    {
        // Sent again on each resend while control is active; the reference must be a
        // BVideoIrisEnum for this cast to succeed.
        camera.onIrisControl((BVideoIrisEnum )controlReference);
    }
    
    @Override
    public BRelTime getResendInterval()
    {
       return camera.getControlTiming().getIrisInterval();
    }
    
    @Override
    public BRelTime getWatchdogTimeout()
    {
        return camera.getControlTiming().getIrisWatchdogTimeout();
    }

}
