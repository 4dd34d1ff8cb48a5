/*
 * Keeps a zoom command going through the base helper, resending it at the zoom interval until it
 * is stopped or the zoom watchdog expires. It then sends BVideoZoomEnum.none once.
 */
package com.tridium.nvideo.camera.controlHelper;

import com.tridium.nvideo.camera.BVideoCamera;
import com.tridium.videoDriver.enums.BVideoZoomEnum;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Zoom Control Helper
 *
 */
@NiagaraType(
)
public class BZoomControlHelper extends BCameraControlHelper {
    @Override
    public Type getType() { return TYPE; }
    
    /** Type for this object. */
    public static final Type TYPE = Sys.loadType(BZoomControlHelper.class); 
    
//region Constructors
    public BZoomControlHelper() {} 
    public BZoomControlHelper(BVideoCamera camera)
    {
        // Since none is the done reference, controlCamera with BVideoZoomEnum.none ends control at
        // the next run with a single stop call.
        super(camera, BVideoZoomEnum.none);
    }
//endregion  
    
    @Override
    protected void onControlling()
    {
        // The control reference must be a BVideoZoomEnum, or this cast throws when run fires.
        camera.onZoom((BVideoZoomEnum )controlReference);
    }
    
    @Override
    protected void onStopControlling()
    {
        camera.onZoom((BVideoZoomEnum )doneReference);
    }
    
    @Override
    public BRelTime getResendInterval()
    {
       return camera.getControlTiming().getZoomInterval();
    }
    
    @Override
    public BRelTime getWatchdogTimeout()
    {
        return camera.getControlTiming().getZoomWatchdogTimeout();
    }
}
